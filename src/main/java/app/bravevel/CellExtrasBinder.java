package app.bravevel;

import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.tangram3.structure.BaseCell;

/**
 * Writes extra fields onto a cell's data, replacing fields of the same name.
 */
public class CellExtrasBinder {
    public static void bind(BaseCell cell, JSONObject extras) {
        if (cell == null || cell.l == null || extras == null) {
            return;
        }
        cell.l.putAll(extras);
    }
}

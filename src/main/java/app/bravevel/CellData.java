package app.bravevel;

import com.alibaba.fastjson.JSONObject;

/**
 * One cell of the data a layout container is given: its type and its JSON.
 */
public class CellData {
    public final String type;
    public final JSONObject data;

    public CellData(String type, JSONObject data) {
        this.type = type;
        this.data = data;
    }
}

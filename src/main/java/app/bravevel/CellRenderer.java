package app.bravevel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.tangram3.structure.BaseCell;

/**
 * Draws the cells of one type natively: creates the view and binds a cell's data to it. The click
 * listener passed to bindView forwards taps to the page and to the container.
 */
public interface CellRenderer {
    View createView(Context context, ViewGroup parent, CellSpec cellSpec);

    boolean bindView(JSONObject data, View view, NativeRenderService.CellClickListener clickListener, BaseCell cell);
}

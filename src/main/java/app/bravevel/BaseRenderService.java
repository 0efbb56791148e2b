package app.bravevel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A way of drawing cells in the liquid container (natively, by template, ...). The container
 * hands it its services, asks it for views by cell spec and has it bind and recycle them.
 */
public abstract class BaseRenderService {

    public abstract String getName();

    public abstract void initServices(ServiceManager serviceManager);

    public abstract View createView(Context context, ViewGroup parent, CellSpec cellSpec);

    public abstract boolean bindView(JSONObject data, View view);

    public abstract void recycleView(JSONObject data, View view);

    /** The view type of a cell: the spec's type under this service's name, else the raw type. */
    public String getItemType(String type, CellSpec cellSpec) {
        return getName() + ":" + (cellSpec != null && cellSpec.getType() != null ? cellSpec.getType() : type);
    }

    public abstract void release();

    public abstract CellSpec resolveCellSpec(CellSpec cellSpec);

    public abstract void setCellSpecs(List<CellSpec> cellSpecs);
}

/*
 * Renders Tangram cells natively by passing each cell type to a CellRenderer from a map keyed by
 * type, and falls back to an empty Space for unknown types. initServices must run before binding
 * or recycling, because it fetches the CellLocator that maps a view back to its BaseCell, along
 * with the click handler. bindView attaches a CellClickListener that first notifies the holder's
 * listener and then the click handler, and it reports each renderer's bind time to the
 * CostReporter. Each method runs its own body only when no hot patch sits in $ipChange; otherwise
 * it forwards its arguments to ipc$dispatch.
 */
package app.bravevel;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.tmall.wireless.tangram3.structure.BaseCell;
import com.tmall.wireless.tangram3.support.c;

import java.util.List;
import java.util.Map;

public class NativeRenderService extends BaseRenderService {
    public static transient volatile IpChange $ipChange;
    private ClickListenerHolder clickListenerHolder;
    private CellLocator cellLocator;
    /**
     * Keyed by cell type; the constructor replaces this default with the caller's map, and release
     * clears and drops it.
     */
    private Map<String, CellRenderer> cellRenderers = new ArrayMap<>();
    private CostReporter costReporter;
    /**
     * Filled by initServices and read by click listeners at click time, so clearing it in release
     * stops later handler calls but leaves the holder's listener in place.
     */
    private CellEventHandler clickHandler;

    /**
     * Static accessor through which the inner CellClickListener reads the private clickHandler of
     * its enclosing service.
     */
    public static CellEventHandler accessClickHandler(NativeRenderService nativeRenderService) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? nativeRenderService.clickHandler : (CellEventHandler) ipChange.ipc$dispatch("a.(Ltb/bus;)Ltb/buv;", new Object[]{nativeRenderService});
    }

    @Override
    public String getName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "Native" : (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
    }

    public NativeRenderService(ArrayMap<String, CellRenderer> arrayMap, ClickListenerHolder clickListenerHolder, CostReporter costReporter) {
        this.cellRenderers = arrayMap;
        this.clickListenerHolder = clickListenerHolder;
        this.costReporter = costReporter;
        String message = "NativeRenderService: ===> " + this.cellRenderers.size();
    }

    @Override
    public void initServices(ServiceManager serviceManager) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.cellLocator = serviceManager.getService(CellLocator.class);
            this.clickHandler = (CellEventHandler) serviceManager.getService(c.class);
            return;
        }
        ipChange.ipc$dispatch("a.(Ltb/duu;)V", new Object[]{this, serviceManager});
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup, CellSpec cellSpec) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A type with no registered renderer still gets a view, an empty Space, so an unknown
            // type yields a placeholder rather than a failed lookup.
            if (!this.cellRenderers.containsKey(cellSpec.getType())) {
                return new Space(context);
            }
            View view = this.cellRenderers.get(cellSpec.getType()).createView(context, viewGroup, cellSpec);
            view.setTransitionName("liquid");
            return view;
        }
        return (View) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/view/ViewGroup;Ltb/dvs;)Landroid/view/View;", new Object[]{this, context, viewGroup, cellSpec});
    }

    @Override
    public boolean bindView(JSONObject jSONObject, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The listener is attached before the null check below, so the view's click handling
            // is replaced even when no cell is found for it.
            BaseCell findCell = this.cellLocator.getLocator().findCell(view);
            CellClickListener cellClickListener = new CellClickListener(findCell, this.clickListenerHolder);
            view.setOnClickListener(cellClickListener);
            if (findCell == null) {
                return false;
            }
            // A cell whose findCell.k.d() value has no renderer binds nothing and reports no cost.
            CellRenderer cellRenderer = this.cellRenderers.get(findCell.k.d());
            if (cellRenderer != null) {
                long nanoTime = System.nanoTime();
                boolean bindView = cellRenderer.bindView(jSONObject, view, cellClickListener, findCell);
                // bind time in milliseconds
                this.costReporter.report(findCell.k.a(), ((float) (System.nanoTime() - nanoTime)) / 1000000.0f);
                return bindView;
            }
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Landroid/view/View;)Z", new Object[]{this, jSONObject, view})).booleanValue();
    }

    @Override
    public void recycleView(JSONObject jSONObject, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            BaseCell findCell = this.cellLocator.getLocator().findCell(view);
            if (findCell != null) {
                this.cellRenderers.get(findCell.k.d());
            }
            return;
        }
        ipChange.ipc$dispatch("b.(Lcom/alibaba/fastjson/JSONObject;Landroid/view/View;)V", new Object[]{this, jSONObject, view});
    }

    @Override
    public String getItemType(String str, CellSpec cellSpec) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Unpatched, the result is exactly the base class's item type.
            String itemType = super.getItemType(str, cellSpec);
            return itemType;
        }
        return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ltb/dvs;)Ljava/lang/String;", new Object[]{this, str, cellSpec});
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Release drops every collaborator reference, so call it last: createView, bindView
            // and recycleView dereference cellRenderers or cellLocator, which end up null here.
            ClickListenerHolder clickListenerHolder = this.clickListenerHolder;
            if (clickListenerHolder != null) {
                this.clickListenerHolder = null;
            }
            if (this.clickHandler != null) {
                this.clickHandler = null;
            }
            if (this.cellLocator != null) {
                this.cellLocator = null;
            }
            Map<String, CellRenderer> map = this.cellRenderers;
            if (map != null) {
                map.clear();
                this.cellRenderers = null;
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }

    // Hot-patch entry that lets a patch reach the superclass implementation
    public static Object ipc$super(NativeRenderService nativeRenderService, String str, Object... objArr) throws InstantReloadException {
        // Only the one accepted hash is routed, to super$getItemType with objArr[0] as the String
        // and objArr[1] as the CellSpec; any other name throws InstantReloadException naming the
        // method and its hash.
        if (str.hashCode() != 1796821983) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "tb/bus"));
        }
        return nativeRenderService.super$getItemType((String) objArr[0], (CellSpec) objArr[1]);
    }

    @Override
    public CellSpec resolveCellSpec(CellSpec cellSpec) {
        IpChange ipChange = $ipChange;
        // Unpatched, the spec passes through unchanged.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? cellSpec : (CellSpec) ipChange.ipc$dispatch("a.(Ltb/dvs;)Ltb/dvs;", new Object[]{this, cellSpec});
    }

    @Override
    public void setCellSpecs(List<CellSpec> list) {
        IpChange ipChange = $ipChange;
        // Unpatched, the list is ignored; only a patch gives this call an effect.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/util/List;)V", new Object[]{this, list});
    }

    /**
     * Inner, non-static listener that keeps the cell and holder it was built with, so nulling the
     * service's holder in release does not reach listeners already attached.
     */
    public class CellClickListener implements View.OnClickListener {
        public static transient volatile IpChange $ipChange;
        private BaseCell cell;
        private ClickListenerHolder holder;

        public CellClickListener(BaseCell baseCell, ClickListenerHolder clickListenerHolder) {
            this.cell = baseCell;
            this.holder = clickListenerHolder;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // The holder's listener gets the view, a one-element array holding the cell's
                // k.d() value, and the cell. The click handler runs afterwards, and only if
                // initServices set it and release has not cleared it.
                this.holder.getClickListener().onCellClick(view, new String[]{this.cell.k.d()}, this.cell);
                if (NativeRenderService.accessClickHandler(NativeRenderService.this) == null) {
                    return;
                }
                NativeRenderService.accessClickHandler(NativeRenderService.this).handleClick(this.cell, view);
                return;
            }
            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
        }
    }

    /**
     * Private bridge that lets the static ipc$super reach BaseRenderService.getItemType, which a
     * static method cannot call through super.
     */
    private String super$getItemType(String str, CellSpec cellSpec) {
        return super.getItemType(str, cellSpec);
    }
}

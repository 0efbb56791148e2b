package app.bravevel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.LiquidManager;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.nav.Nav;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the cells of a liquid page in a RecyclerView, as a Tangram container does. The page data
 * is a JSON array of groups, each with "items"; every item is one cell, its JSON in
 * {@link BaseCell#l}.
 * <ul>
 * <li>A cell whose type has a {@link CellRenderer} registered under the container's liquid name
 * is drawn by it, at the size its view asks for (else list-wide, as tall as its content). A cell
 * with a DinamicX template (its own "template", else its group's
 * "templates"[component name]) is drawn by the DinamicX engine into a DXRootView; the template's
 * functions are the data parsers registered under the container's liquid name. Any other cell is
 * a text row (its "title", "text", "name", else its component name).</li>
 * <li>A tap on a cell gives the click listener the cell's "clickArgs"; a cell without them gives
 * [cell type] and opens its "targetUrl", if it has one.</li>
 * <li>Plugins hear of new data, of cell views leaving the list and of page visibility; the
 * {@link PerfRecorder} keeps each component's last bind time.</li>
 * </ul>
 */
public class LayoutContainer {
    private static final Pattern FUNCTION = Pattern.compile("@(\\w+)\\{");

    private final Context context;
    private final String liquidName;
    private final RecyclerView recyclerView;
    private final ClickListenerHolder.OnCellClickListener clickListener;
    private final List<BaseLayoutContainerPlugin> plugins;
    private final PerfRecorder perfRecorder = new PerfRecorder();
    private final ScrollController scrollController = new ScrollController();
    private final List<String> rendererTypes = new ArrayList<>();
    private List<BaseCell> cells = new ArrayList<>();

    private LayoutContainer(CellLayoutContainerBuilder builder) {
        context = builder.context;
        liquidName = builder.liquidName;
        recyclerView = builder.recyclerView != null ? builder.recyclerView : new RecyclerView(context);
        clickListener = builder.clickListener;
        plugins = builder.plugins;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(new CellAdapter());
        for (BaseLayoutContainerPlugin plugin : plugins) {
            plugin.setLayoutContainer(this);
        }
    }

    /** Shows a page's data (its groups' items) in place of the cells shown so far. */
    public void setData(JSONArray data) {
        cells = BaseCell.parse(data);
        recyclerView.getAdapter().notifyDataSetChanged();
        if (!plugins.isEmpty()) {
            List<CellData> cellData = new ArrayList<>();
            for (BaseCell cell : cells) {
                cellData.add(new CellData(cell.k.d(), cell.l));
            }
            for (BaseLayoutContainerPlugin plugin : plugins) {
                plugin.onLayoutContainerSetData(cellData);
            }
        }
    }

    /** Same as setData. */
    public void render(JSONArray data) {
        setData(data);
    }

    /** Same as setData. */
    public void renderData(JSONArray data) {
        setData(data);
    }

    public List<BaseCell> getCells() {
        return cells;
    }

    /** Draws the cell again from its (changed) JSON. */
    public void updateCell(BaseCell cell) {
        int position = cells.indexOf(cell);
        if (position >= 0) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    /** Same as updateCell. */
    public void refreshCell(BaseCell cell) {
        updateCell(cell);
    }

    /** The cell's view while it is laid out in the list, else null. */
    public View getCellView(BaseCell cell) {
        int position = cells.indexOf(cell);
        RecyclerView.ViewHolder holder = position < 0 ? null : recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Same as getCellView. */
    public View findViewByCell(BaseCell cell) {
        return getCellView(cell);
    }

    /**
     * Scrolls so that the cell at position starts offset pixels below the top of the list, then
     * calls onScrollFinish (when given) once the list has been laid out there.
     */
    public void scrollToPosition(int position, int offset,
                                 final LayoutContainerListeners.OnScrollFinishListener onScrollFinish) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, offset);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (onScrollFinish != null) {
            recyclerView.post(() -> onScrollFinish.onScrollFinished(recyclerView));
        }
    }

    public ScrollController getScrollController() {
        return scrollController;
    }

    public int getFirstVisiblePosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : RecyclerView.NO_POSITION;
    }

    public int getLastVisiblePosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findLastVisibleItemPosition() : RecyclerView.NO_POSITION;
    }

    /** Same as getFirstVisiblePosition. */
    public int findFirstVisiblePosition() {
        return getFirstVisiblePosition();
    }

    /** Same as getLastVisiblePosition. */
    public int findLastVisiblePosition() {
        return getLastVisiblePosition();
    }

    /** Tells the plugins that the container's page was shown or hidden. */
    public void setActive(boolean active) {
        for (BaseLayoutContainerPlugin plugin : plugins) {
            plugin.onVisibleChanged(active);
        }
    }

    /** Same as setActive. */
    public void setPageVisible(boolean visible) {
        setActive(visible);
    }

    public PerfRecorder getPerfRecorder() {
        return perfRecorder;
    }

    private JSONObject templateOf(BaseCell cell) {
        JSONObject template = cell.l.getJSONObject("template");
        if (template == null && cell.d != null && cell.d.l.getJSONObject("templates") != null) {
            template = cell.d.l.getJSONObject("templates").getJSONObject(cell.b);
        }
        return template;
    }

    /** Hands the DinamicX engine the data parsers of this liquid that the template calls. */
    private void registerFunctions(JSONObject template) {
        Matcher matcher = FUNCTION.matcher(JSON.toJSONString(template));
        while (matcher.find()) {
            Object parser = LiquidManager.getInstance().getWidget(liquidName, matcher.group(1));
            if (parser instanceof DXAbsDinamicDataParser) {
                DinamicXEngine.registerDataParser(matcher.group(1), (DXAbsDinamicDataParser) parser);
            }
        }
    }

    /** The renderer a feed of this liquid registered for the cell's type, or null. */
    private CellRenderer rendererOf(BaseCell cell) {
        Object renderer = LiquidManager.getInstance().getWidget(liquidName, cell.k.d());
        return renderer instanceof CellRenderer ? (CellRenderer) renderer : null;
    }

    private void bind(CellHolder holder, final BaseCell cell) {
        long start = System.nanoTime();
        holder.cell = cell;
        JSONObject template = templateOf(cell);
        if (rendererOf(cell) != null) {
            rendererOf(cell).bindView(cell.l, holder.itemView, null, cell);
        } else if (template != null && holder.itemView instanceof DXRootView) {
            registerFunctions(template);
            DinamicXEngine.render(context, (DXRootView) holder.itemView, template, cell.l);
        } else if (holder.itemView instanceof TextView) {
            String text = cell.l.getString("title");
            for (String key : new String[]{"text", "name"}) {
                text = text != null ? text : cell.l.getString(key);
            }
            ((TextView) holder.itemView).setText(text != null ? text : cell.b);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    JSONArray args = cell.l.getJSONArray("clickArgs");
                    clickListener.onCellClick(view, args != null ? args.toArray() : new Object[]{cell.k.d()}, cell);
                }
                if (cell.l.getJSONArray("clickArgs") == null && !TextUtils.isEmpty(cell.l.getString("targetUrl"))) {
                    Nav.from(context).toUri(cell.l.getString("targetUrl"));
                }
            }
        });
        perfRecorder.costs.put(cell.b, (System.nanoTime() - start) / 1e6);
    }

    private static class CellHolder extends RecyclerView.ViewHolder {
        BaseCell cell;

        CellHolder(View view) {
            super(view);
        }
    }

    private class CellAdapter extends RecyclerView.Adapter<CellHolder> {
        @Override
        public int getItemViewType(int position) {
            BaseCell cell = cells.get(position);
            if (rendererOf(cell) != null) {
                if (!rendererTypes.contains(cell.k.d())) {
                    rendererTypes.add(cell.k.d());
                }
                return 2 + rendererTypes.indexOf(cell.k.d());
            }
            return templateOf(cell) != null ? 1 : 0;
        }

        @Override
        public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType >= 2) {
                String type = rendererTypes.get(viewType - 2);
                view = ((CellRenderer) LiquidManager.getInstance().getWidget(liquidName, type))
                        .createView(context, parent, new CellSpec(type));
            } else if (viewType == 1) {
                view = new DXRootView(context);
            } else {
                TextView text = new TextView(context);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        context.getResources().getDisplayMetrics());
                text.setPadding(padding, padding, padding, padding);
                view = text;
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new CellHolder(view);
        }

        @Override
        public void onBindViewHolder(CellHolder holder, int position) {
            bind(holder, cells.get(position));
        }

        @Override
        public void onViewRecycled(CellHolder holder) {
            for (BaseLayoutContainerPlugin plugin : plugins) {
                plugin.unMountView(holder.cell, holder.itemView);
            }
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }
    }

    /** Bind time per component name, in milliseconds (the latest bind). */
    public static class PerfRecorder {
        private final Map<String, Double> costs = new HashMap<>();

        public Map<String, Double> getComponentCosts() {
            return new HashMap<>(costs);
        }
    }

    /** Controls the list's scrolling. */
    public class ScrollController {
        /** Stops a running scroll or fling. */
        public void stop() {
            recyclerView.stopScroll();
        }
    }

    /** Builds a container on a RecyclerView for the cells of one liquid page. */
    public static class CellLayoutContainerBuilder {
        private final Context context;
        private final String liquidName;
        private final List<BaseLayoutContainerPlugin> plugins = new ArrayList<>();
        private RecyclerView recyclerView;
        private ClickListenerHolder.OnCellClickListener clickListener;

        /**
         * @param liquidName the liquid whose registered data parsers the templates may call
         */
        public CellLayoutContainerBuilder(Context context, String liquidName) {
            this.context = context;
            this.liquidName = liquidName;
        }

        public CellLayoutContainerBuilder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public CellLayoutContainerBuilder setCellClickListener(ClickListenerHolder.OnCellClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /** Same as setCellClickListener. */
        public CellLayoutContainerBuilder setOnCellClickListener(ClickListenerHolder.OnCellClickListener listener) {
            return setCellClickListener(listener);
        }

        /** A binder handles the cells' taps; same as setCellClickListener. */
        public CellLayoutContainerBuilder setBinder(ClickListenerHolder.OnCellClickListener binder) {
            return setCellClickListener(binder);
        }

        public CellLayoutContainerBuilder addPlugin(BaseLayoutContainerPlugin plugin) {
            plugins.add(plugin);
            return this;
        }

        /** Draws this liquid's cells of type name with renderer (kept in LiquidManager). */
        public CellLayoutContainerBuilder addRenderer(String name, CellRenderer renderer) {
            LiquidManager.getInstance().registerWidget(liquidName, name, renderer);
            return this;
        }

        public LayoutContainer build() {
            return new LayoutContainer(this);
        }
    }
}

/*
 * Stand-in for the liquid feed controller: a paged list of liquid cells in a container. Each page
 * is a liquid request (cmykit BaseMtopRequest, feed-page hooks) with data {msCode, liquidName,
 * params, pageIndex, pageSize}; the params pass through the ParamProvider's hooks first. A reply
 * goes to the PipelineRequestHook callbacks, then to the DataListener (which then shows the data
 * itself) or into the LayoutContainer (all pages so far, by setData), then to the plugins'
 * onRefresh, the ResponseListener and, for a first page, the RefreshFinishListener. Cell clicks
 * come from the LayoutContainer to the ItemClickListener. Widget builders, functions and data
 * parsers are registered with LiquidManager under the feed's liquid name.
 */
package com.taobao.homeai.liquid_ext.feeds;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.LiquidManager;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.NetCallback;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.bravevel.BaseLayoutContainerPlugin;
import app.bravevel.ClickListenerHolder;
import app.bravevel.LayoutContainer;

public class LiquidFeedsController {

    public interface ItemClickListener {
        void onItemClick(View view, Object[] args, BaseCell cell);
    }

    public interface ResponseListener {
        /** data is the reply's data object ({} on failure). */
        void onResponse(JSONObject data, boolean success, boolean hasNextPage, boolean isFirstPage);
    }

    /** Gets each page's data (data[] of the reply) in place of the feed showing it. */
    public interface DataListener {
        default void onDataLoaded(JSONArray page, boolean isFirstPage) {
        }

        default void onDataReceived(JSONArray page, boolean fromCache) {
        }
    }

    public interface ErrorViewProvider {
        default View provideErrorView(FeedsHolder.ErrorHolder error) {
            return createErrorView(error);
        }

        default View createErrorView(FeedsResult.ErrorInfo error) {
            return null;
        }
    }

    public interface EmptyViewProvider {
        View createEmptyView(FeedsResult.ErrorInfo info);
    }

    public interface RefreshFinishListener {
        void onRefreshFinish();
    }

    public interface LoadMoreListener {
        default void onLoadMore(int pageIndex) {
        }
    }

    /** Request hooks, called for each page in the order appendParams, buildParams, buildRequestParams. */
    public static class ParamProvider {
        public HashMap<String, String> appendParams(HashMap<String, String> params) {
            return params != null ? params : new HashMap<String, String>();
        }

        public HashMap<String, String> buildParams(HashMap<String, String> params) {
            return params != null ? params : new HashMap<String, String>();
        }

        public HashMap<String, String> buildRequestParams(HashMap<String, String> params) {
            return params != null ? params : new HashMap<String, String>();
        }

        /** The liquid name sent (null: the params' "liquidName", else the feed's). */
        public String getLiquidName(HashMap<String, String> params) {
            return params != null ? params.get("liquidName") : null;
        }

        public String getApiName(HashMap<String, String> params) {
            return BaseMtopRequest.API;
        }

        /** The first page's cache key; gets a copy of the params it may change. */
        public String getCacheKey(HashMap<String, String> params) {
            return String.valueOf(new TreeMap<>(params));
        }
    }

    public static class FeedsBuilder {
        private final String liquidName;
        private final String msCode;
        private final List<BaseLayoutContainerPlugin> plugins = new ArrayList<>();
        private NetStrategy strategy = NetStrategy.NET_ONLY;
        private FrameLayout container;
        private ParamProvider provider = new ParamProvider();
        private HashMap<String, String> params = new HashMap<>();
        private boolean loadMore;
        private boolean autoRequest = true;
        private int pageSize = 20;

        public FeedsBuilder(String liquidName, String msCode) {
            this.liquidName = liquidName;
            this.msCode = msCode;
        }

        public FeedsBuilder setNetStrategy(NetStrategy strategy) { this.strategy = strategy; return this; }
        public FeedsBuilder setContainer(FrameLayout container) { this.container = container; return this; }
        public FeedsBuilder setParamProvider(ParamProvider provider) { this.provider = provider; return this; }
        public FeedsBuilder setParams(HashMap<String, String> params) { this.params = new HashMap<>(params); return this; }
        public FeedsBuilder setRequestParams(HashMap<String, String> params) { return setParams(params); }
        public FeedsBuilder setPageSize(int pageSize) { this.pageSize = pageSize; return this; }

        /** Load the next page when the list is scrolled to its end. */
        public FeedsBuilder setLoadMoreEnabled(boolean enabled) { loadMore = enabled; return this; }
        public FeedsBuilder setFooterEnabled(boolean enabled) { return setLoadMoreEnabled(enabled); }
        public FeedsBuilder setEnabled(boolean enabled) { return setLoadMoreEnabled(enabled); }
        public FeedsBuilder enable(boolean enabled) { return setLoadMoreEnabled(enabled); }

        /** Request the first page when built. */
        public FeedsBuilder setAutoRequest(boolean auto) { autoRequest = auto; return this; }
        public FeedsBuilder setAutoRefresh(boolean auto) { return setAutoRequest(auto); }
        public FeedsBuilder setRunningMode(Constants.RunningMode mode) { return setAutoRequest(mode != Constants.RunningMode.MANUAL); }

        /** The feed has no pull-down of its own: pages wrap it in their refresh layout. */
        public FeedsBuilder setPullRefresh(boolean enabled) { return this; }
        public FeedsBuilder setRefreshEnabled(boolean enabled) { return this; }

        public FeedsBuilder addPlugin(BaseLayoutContainerPlugin plugin) { plugins.add(plugin); return this; }
        public FeedsBuilder addLayoutContainerPlugin(BaseLayoutContainerPlugin plugin) { return addPlugin(plugin); }

        /** Cell renderers, components, functions and data parsers, kept by name in LiquidManager. */
        public FeedsBuilder addRenderer(String name, Object renderer) { return registerWidget(name, renderer); }
        public FeedsBuilder registerComponent(String name, Object component) { return registerWidget(name, component); }
        public FeedsBuilder addComponent(String name, Object component) { return registerWidget(name, component); }
        public FeedsBuilder registerFunction(String name, Object function) { return registerWidget(name, function); }
        public FeedsBuilder registerDataParser(String name, Object parser) { return registerWidget(name, parser); }

        private FeedsBuilder registerWidget(String name, Object widget) {
            LiquidManager.getInstance().registerWidget(liquidName, name, widget);
            return this;
        }

        public LiquidFeedsController build() {
            LiquidFeedsController controller = new LiquidFeedsController(this);
            if (autoRequest) {
                controller.requestFirstPage();
            }
            return controller;
        }
    }

    /** The feed's list: a RecyclerView with a VirtualLayoutManager. */
    public class FeedsListView extends RecyclerView {
        FeedsListView(Context context) {
            super(context);
            setLayoutManager(new VirtualLayoutManager(context));
        }

        public int getFirstVisiblePosition() {
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        }

        public int getLastVisiblePosition() {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }

        /** No more pages for this result: stop loading at the end of the list. */
        public void loadMoreHideFooter() {
            hasMore = false;
        }
    }

    private final String liquidName;
    private final String msCode;
    private final NetStrategy strategy;
    private final ParamProvider provider;
    private final HashMap<String, String> params;
    private final int pageSize;
    private final boolean loadMore;
    private final List<BaseLayoutContainerPlugin> plugins;
    private final FrameLayout container;
    private final FeedsListView list;
    private final LayoutContainer layoutContainer;
    private final ProgressBar loading;
    private View overlay;

    private ItemClickListener itemClickListener;
    private ResponseListener responseListener;
    private DataListener dataListener;
    private ErrorViewProvider errorViewProvider;
    private EmptyViewProvider emptyViewProvider;
    private RefreshFinishListener refreshFinishListener;
    private LoadMoreListener loadMoreListener;

    private JSONArray data;
    private int pageIndex;
    private boolean hasMore;
    private boolean requesting;
    /** Counts first-page requests, so that replies to an older one are dropped. */
    private int generation;
    private boolean released;

    private LiquidFeedsController(FeedsBuilder builder) {
        liquidName = builder.liquidName;
        msCode = builder.msCode;
        strategy = builder.strategy;
        provider = builder.provider;
        params = builder.params;
        pageSize = builder.pageSize;
        loadMore = builder.loadMore;
        plugins = builder.plugins;
        container = builder.container;
        Context context = container.getContext();
        list = new FeedsListView(context);
        container.addView(list, new FrameLayout.LayoutParams(-1, -1));
        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        container.addView(loading, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER));

        LayoutContainer.CellLayoutContainerBuilder containerBuilder =
                new LayoutContainer.CellLayoutContainerBuilder(context, liquidName);
        containerBuilder.setRecyclerView(list);
        containerBuilder.setCellClickListener(new ClickListenerHolder.OnCellClickListener() {
            @Override
            public void onCellClick(View view, Object[] args, BaseCell cell) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, args, cell);
                }
            }
        });
        layoutContainer = containerBuilder.build();
        for (BaseLayoutContainerPlugin plugin : plugins) {
            plugin.setLayoutContainer(layoutContainer);
        }
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                for (BaseLayoutContainerPlugin plugin : plugins) {
                    plugin.onScroll();
                }
                if (loadMore && hasMore && !requesting && list.getAdapter() != null
                        && list.getLastVisiblePosition() >= list.getAdapter().getItemCount() - 2) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(pageIndex + 1);
                    }
                    requestPage(pageIndex + 1);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    for (BaseLayoutContainerPlugin plugin : plugins) {
                        plugin.onScrollIdle(layoutContainer);
                    }
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener listener) { itemClickListener = listener; }
    public void setOnItemClickListener(ItemClickListener listener) { setItemClickListener(listener); }
    public void setResponseListener(ResponseListener listener) { responseListener = listener; }
    public void setDataListener(DataListener listener) { dataListener = listener; }
    public void setErrorViewProvider(ErrorViewProvider provider) { errorViewProvider = provider; }
    public void setEmptyViewProvider(EmptyViewProvider provider) { emptyViewProvider = provider; }
    public void setOnRefreshFinishListener(RefreshFinishListener listener) { refreshFinishListener = listener; }
    public void setLoadMoreListener(LoadMoreListener listener) { loadMoreListener = listener; }

    public LayoutContainer getLayoutContainer() { return layoutContainer; }
    public FeedsListView getRecyclerView() { return list; }
    public FeedsListView getListView() { return list; }

    public List<BaseCell> getCells() {
        return layoutContainer.getCells();
    }

    /** All data shown (data[] entries of the pages so far), or null before any. */
    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
        notifyDataChanged();
    }

    public void setItems(JSONArray items) {
        setData(items);
    }

    public void loadCells(JSONArray cells, JSONObject extra, int page) {
        setData(cells);
    }

    /** Shows getData() again (e.g. after its JSON was changed). */
    public void notifyDataChanged() {
        layoutContainer.setData(data != null ? data : new JSONArray());
    }

    public void updateCell(BaseCell cell) {
        layoutContainer.updateCell(cell);
    }

    /** Redraws every cell of the group (a cell's d). */
    public void updateGroup(BaseCell group) {
        for (BaseCell cell : getCells()) {
            if (cell.d == group) {
                layoutContainer.updateCell(cell);
            }
        }
    }

    public void scrollToCell(int position) {
        list.scrollToPosition(position);
    }

    public void loadMoreHideFooter() {
        list.loadMoreHideFooter();
    }

    /** Plugins hear when the feed is shown or hidden. */
    public void setActive(boolean active) {
        for (BaseLayoutContainerPlugin plugin : plugins) {
            plugin.onVisibleChanged(active);
        }
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void hideErrorView() {
        if (overlay != null) {
            container.removeView(overlay);
            overlay = null;
        }
    }

    public void requestFirstPage() {
        generation++;
        hideErrorView();
        if (data == null || data.isEmpty()) {
            loading.setVisibility(View.VISIBLE);
        }
        requestPage(1);
    }

    private void requestPage(final int index) {
        final int request = generation;
        requesting = true;
        HashMap<String, String> p = provider.buildRequestParams(provider.buildParams(
                provider.appendParams(new HashMap<>(params))));
        String name = provider.getLiquidName(p);
        p.put("liquidName", name != null ? name : liquidName);
        Map<String, Object> page = new HashMap<>();
        page.put("pageIndex", index);
        page.put("pageSize", pageSize);
        new BaseMtopRequest(msCode, new NetCallback() {
            @Override
            public void onSuccess(BaseMtopRequest r, JSONObject reply, boolean fromCache) {
                if (request == generation && !released) {
                    onPage(index, reply, fromCache);
                }
            }

            @Override
            public void onFailure(BaseMtopRequest r, String error, boolean fromCache) {
                if (request == generation && !released) {
                    onFailed(index, error);
                }
            }
        }, liquidName, true).execute(provider.getApiName(p), p, page,
                index == 1 ? strategy : NetStrategy.NET_ONLY, index == 1 ? provider.getCacheKey(new HashMap<>(p)) : null);
    }

    private void onPage(int index, JSONObject reply, boolean fromCache) {
        boolean first = index == 1;
        JSONArray pageData = reply.getJSONArray("data");
        if (pageData == null) {
            pageData = new JSONArray();
        }
        JSONObject pageInfo = reply.getJSONObject("page");
        hasMore = pageInfo != null && pageInfo.getBooleanValue("hasNextPage");
        pageIndex = index;
        // A replayed first page under CACHE_NET is followed by the gateway's reply.
        boolean followed = first && fromCache && strategy == NetStrategy.CACHE_NET;
        requesting = followed;
        hideLoading();
        hideErrorView();
        if (dataListener != null) {
            dataListener.onDataLoaded(pageData, first);
            dataListener.onDataReceived(pageData, fromCache);
        } else {
            if (first || data == null) {
                data = new JSONArray();
            }
            data.addAll(pageData);
            notifyDataChanged();
        }
        if (first && BaseCell.parse(pageData).isEmpty() && emptyViewProvider != null) {
            showOverlay(emptyViewProvider.createEmptyView(new FeedsResult.ErrorInfo("EMPTY")));
        }
        for (BaseLayoutContainerPlugin plugin : plugins) {
            plugin.onRefresh(first);
        }
        if (responseListener != null) {
            responseListener.onResponse(reply, true, hasMore, first);
        }
        if (first && !followed && refreshFinishListener != null) {
            refreshFinishListener.onRefreshFinish();
        }
    }

    private void onFailed(int index, String error) {
        boolean first = index == 1;
        requesting = false;
        hideLoading();
        if (first && errorViewProvider != null) {
            showOverlay(errorViewProvider.provideErrorView(new FeedsHolder.ErrorHolder(error)));
        }
        if (responseListener != null) {
            responseListener.onResponse(new JSONObject(), false, hasMore, first);
        }
        if (first && refreshFinishListener != null) {
            refreshFinishListener.onRefreshFinish();
        }
    }

    private void showOverlay(View view) {
        hideErrorView();
        if (view != null) {
            overlay = view;
            container.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    /** Stops the feed: later replies are dropped and the list leaves its container. */
    public void release() {
        released = true;
        container.removeView(list);
    }

    public void destroy() {
        release();
    }
}

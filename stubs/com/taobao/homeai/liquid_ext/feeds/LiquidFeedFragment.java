/*
 * Stand-in for one liquid feed tab of the liquid tab controller: a fragment holding a
 * LiquidFeedsController for its LiquidRequestInfo (liquid name from the params, else the tab's
 * name; CACHE_NET when cached, else NET_ONLY; next pages on scroll). The first page's cache key
 * comes from the namespace's CacheKeyProvider (LiquidFeedManager); a filter cell (one naming its
 * "paramKey" and "options") sends the option whose flag is on; cell clicks go to the tab
 * controller's NavigatorClickListener and the namespace's callback; each reply to the
 * ResponseDecoration; new plugin instances are made from the controller's plugin classes.
 */
package com.taobao.homeai.liquid_ext.feeds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidRequestInfo;
import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedHost;
import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedManager;
import com.taobao.homeai.liquid_ext.bestpractice.common.NavigatorClickListener;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bravevel.BaseLayoutContainerPlugin;
import app.bravevel.LayoutContainer;

public class LiquidFeedFragment extends Fragment implements LiquidFeedHost {

    /** Names the cache of a tab's first page from its request params (provideKey or getCacheKey). */
    public interface CacheKeyProvider {
        default String provideKey(HashMap<String, String> params) {
            return getCacheKey(params);
        }

        default String getCacheKey(HashMap<String, String> params) {
            return null;
        }
    }

    public interface ResponseDecoration {
        void decorate(JSONObject response, boolean success, boolean hasNextPage, boolean isFirstPage);
    }

    private LiquidRequestInfo info;
    private String namespace;
    private List<Class<?>> pluginClasses = new ArrayList<>();
    private Map<String, Object> renderers = new HashMap<>();
    private NavigatorClickListener navigatorClickListener;
    private ResponseDecoration decoration;
    private LiquidFeedsController feeds;
    private boolean active = true;

    /** A tab's feed, as the liquid tab controller makes it. */
    public static LiquidFeedFragment create(LiquidRequestInfo info, String namespace, List<Class<?>> pluginClasses,
                                            Map<String, Object> renderers, NavigatorClickListener listener) {
        LiquidFeedFragment fragment = new LiquidFeedFragment();
        fragment.info = info;
        fragment.namespace = namespace;
        fragment.pluginClasses = pluginClasses;
        fragment.renderers = renderers;
        fragment.navigatorClickListener = listener;
        return fragment;
    }

    public void setResponseDecoration(ResponseDecoration decoration) {
        this.decoration = decoration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        if (info == null) {
            return root; // restored after re-creation: the tab controller makes its tabs anew
        }
        HashMap<String, String> params = info.getParams() != null ? info.getParams() : new HashMap<String, String>();
        String liquidName = params.containsKey("liquidName") ? params.get("liquidName") : info.getName();
        LiquidFeedsController.FeedsBuilder builder = new LiquidFeedsController.FeedsBuilder(liquidName, info.getMsCode());
        builder.setContainer(root);
        builder.setParams(params);
        builder.setNetStrategy(info.isCacheEnabled() ? NetStrategy.CACHE_NET : NetStrategy.NET_ONLY);
        builder.setLoadMoreEnabled(true);
        builder.setAutoRequest(info.getPreloadData() == null);
        builder.setParamProvider(new LiquidFeedsController.ParamProvider() {
            @Override
            public HashMap<String, String> buildParams(HashMap<String, String> p) {
                for (BaseCell cell : getCells()) {
                    JSONArray options = cell.l.getJSONArray("options");
                    for (int i = 0; cell.l.getString("paramKey") != null && options != null && i < options.size(); i++) {
                        if (cell.l.getBooleanValue(options.getString(i))) {
                            p.put(cell.l.getString("paramKey"), options.getString(i));
                        }
                    }
                }
                return super.buildParams(p);
            }

            @Override
            public String getCacheKey(HashMap<String, String> p) {
                CacheKeyProvider provider = LiquidFeedManager.getInstance().getCacheKeyProvider(namespace);
                String key = provider != null ? provider.provideKey(p) : null;
                return key != null ? key : info.getName() + super.getCacheKey(p);
            }
        });
        for (Class<?> pluginClass : pluginClasses) {
            try {
                Object plugin = pluginClass.getDeclaredConstructor().newInstance();
                if (plugin instanceof BaseLayoutContainerPlugin) {
                    builder.addPlugin((BaseLayoutContainerPlugin) plugin);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make plugin " + pluginClass, e);
            }
        }
        for (Map.Entry<String, Object> renderer : renderers.entrySet()) {
            builder.addRenderer(renderer.getKey(), renderer.getValue());
        }
        feeds = builder.build();
        if (info.getPreloadData() != null) {
            feeds.loadCells(info.getPreloadData().getJSONArray("data"), info.getPreloadData().getJSONObject("extra"), 0);
        }
        feeds.setItemClickListener((view, args, cell) -> {
            if (navigatorClickListener != null) {
                navigatorClickListener.onNavigatorClick(this, view, args, cell);
            }
            NavigatorClickListener callback = LiquidFeedManager.getInstance().getNavigatorCallback(namespace);
            if (callback != null) {
                callback.onNavigatorClick(this, view, args, cell);
            }
        });
        feeds.setResponseListener((response, success, hasNextPage, isFirstPage) -> {
            if (decoration != null) {
                decoration.decorate(response, success, hasNextPage, isFirstPage);
            }
        });
        feeds.setActive(active);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feeds != null) {
            feeds.release();
            feeds = null;
        }
    }

    public LiquidFeedsController.FeedsListView getRecyclerView() {
        return feeds != null ? feeds.getRecyclerView() : null;
    }

    public LayoutContainer getLayoutContainer() {
        return feeds != null ? feeds.getLayoutContainer() : null;
    }

    public List<BaseCell> getCells() {
        return feeds != null ? feeds.getCells() : new ArrayList<BaseCell>();
    }

    public void updateCell(BaseCell cell) {
        if (feeds != null) {
            feeds.updateCell(cell);
        }
    }

    public void requestFirstPage() {
        if (feeds != null) {
            feeds.requestFirstPage();
        }
    }

    @Override
    public void scrollToTop() {
        if (feeds != null) {
            feeds.scrollToCell(0);
        }
    }

    /** Whether the tab is on screen; the feed's plugins hear it. */
    public void setActive(boolean active) {
        this.active = active;
        if (feeds != null) {
            feeds.setActive(active);
        }
    }
}

/*
 * Stand-in for the liquid tab controller: a collapsing header (the top view, then the tab bar,
 * in an AppBarLayout) over a ViewPager of tabs, with the toolbar laid over the top. Each tab is a
 * LiquidFeedFragment for a liquid LiquidRequestInfo, or a WebView page for an H5 one. The
 * collapsing helper tells its listeners the header's collapsed fraction (times the accelerate
 * factor, at most 1) as the AppBarLayout moves.
 */
package com.taobao.homeai.liquid_ext.bestpractice;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedHost;
import com.taobao.homeai.liquid_ext.bestpractice.common.NavigatorClickListener;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiquidTabController {

    public static class LiquidTabControllerBuilder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private final List<Class<?>> pluginClasses = new ArrayList<>();
        private final Map<String, Object> renderers = new HashMap<>();
        private View topView;
        private View tabBar;
        private View toolbar;
        private boolean collapsible = true;
        private String namespace;
        private LiquidFeedListener feedListener;
        private NavigatorClickListener navigatorClickListener;

        public LiquidTabControllerBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        /** Nothing needs preparing ahead of the setters. */
        public LiquidTabControllerBuilder prepare() { return this; }
        public LiquidTabControllerBuilder setTopView(View view) { topView = view; return this; }
        public LiquidTabControllerBuilder setTabBar(View view) { tabBar = view; return this; }
        public LiquidTabControllerBuilder setToolbar(View view) { toolbar = view; return this; }
        public LiquidTabControllerBuilder setCollapsible(boolean enabled) { collapsible = enabled; return this; }
        public LiquidTabControllerBuilder setCollapsingEnabled(boolean enabled) { return setCollapsible(enabled); }
        public LiquidTabControllerBuilder setNamespace(String namespace) { this.namespace = namespace; return this; }
        public LiquidTabControllerBuilder setFeedListener(LiquidFeedListener listener) { feedListener = listener; return this; }
        public LiquidTabControllerBuilder setNavigatorClickListener(NavigatorClickListener listener) { navigatorClickListener = listener; return this; }

        /** Each tab feed gets a new instance of the class; feed plugins join the feed. */
        public LiquidTabControllerBuilder addPlugin(Class<?> pluginClass) { pluginClasses.add(pluginClass); return this; }
        public LiquidTabControllerBuilder addExtension(Class<?> pluginClass) { return addPlugin(pluginClass); }

        /** Each tab feed draws its cells of type name with renderer. */
        public LiquidTabControllerBuilder addRenderer(String name, Object renderer) { renderers.put(name, renderer); return this; }

        public LiquidTabController build() {
            return new LiquidTabController(this);
        }
    }

    /** The controller's view: the collapsing header and the pager, with the toolbar over them. */
    public static class ContentLayout extends FrameLayout {
        private final AppBarLayout appBarLayout;
        private final ViewPager viewPager;

        ContentLayout(Context context) {
            super(context);
            CoordinatorLayout coordinator = new CoordinatorLayout(context);
            appBarLayout = new AppBarLayout(context);
            coordinator.addView(appBarLayout, new CoordinatorLayout.LayoutParams(-1, -2));
            viewPager = new ViewPager(context);
            viewPager.setId(View.generateViewId());
            CoordinatorLayout.LayoutParams pagerParams = new CoordinatorLayout.LayoutParams(-1, -1);
            pagerParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            coordinator.addView(viewPager, pagerParams);
            addView(coordinator, new LayoutParams(-1, -1));
        }

        public AppBarLayout getAppBarLayout() {
            return appBarLayout;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }
    }

    public static class CollapsingHelper {
        private final List<CollapsingListener> listeners = new ArrayList<>();
        private float accelerate = 1f;

        public void setAccelerate(float accelerate) {
            this.accelerate = accelerate;
        }

        public void addCollapsingListener(CollapsingListener listener) {
            listeners.add(listener);
        }

        void onOffsetChanged(AppBarLayout appBar, int offset) {
            int range = appBar.getTotalScrollRange();
            float fraction = range == 0 ? 0f : Math.min(1f, accelerate * -offset / range);
            for (CollapsingListener listener : listeners) {
                listener.onCollapsing(fraction);
            }
        }
    }

    /** An H5 tab: the page in a WebView. */
    public static class WebTabFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            WebView web = new WebView(inflater.getContext());
            web.loadUrl(getArguments().getString("url"));
            return web;
        }
    }

    private final LiquidTabControllerBuilder config;
    private final ContentLayout contentLayout;
    private final CollapsingHelper collapsingHelper = new CollapsingHelper();
    private final List<LiquidRequestInfo> infos = new ArrayList<>();
    private final List<LiquidFeedHost> feedHosts = new ArrayList<>();
    private boolean feedActive = true;

    private LiquidTabController(LiquidTabControllerBuilder builder) {
        config = builder;
        contentLayout = new ContentLayout(builder.context);
        AppBarLayout appBar = contentLayout.getAppBarLayout();
        if (builder.topView != null) {
            AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(-1, -2);
            params.setScrollFlags(builder.collapsible ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : 0);
            appBar.addView(builder.topView, params);
        }
        if (builder.tabBar != null) {
            appBar.addView(builder.tabBar, new AppBarLayout.LayoutParams(-1, -2));
        }
        if (builder.toolbar != null) {
            contentLayout.addView(builder.toolbar, new FrameLayout.LayoutParams(-1, -2));
        }
        appBar.addOnOffsetChangedListener(collapsingHelper::onOffsetChanged);
        contentLayout.getViewPager().setAdapter(new FragmentStatePagerAdapter(builder.fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return makeTab(infos.get(position));
            }

            @Override
            public int getCount() {
                return infos.size();
            }

            @Override
            public int getItemPosition(Object item) {
                return PagerAdapter.POSITION_NONE;
            }
        });
    }

    private Fragment makeTab(LiquidRequestInfo info) {
        if (info.getType() == LiquidRequestInfo.TYPE.H5) {
            Bundle args = new Bundle();
            args.putString("url", info.getUrl());
            WebTabFragment web = new WebTabFragment();
            web.setArguments(args);
            return web;
        }
        LiquidFeedFragment feed = LiquidFeedFragment.create(info, config.namespace, config.pluginClasses,
                config.renderers, config.navigatorClickListener);
        feed.setActive(feedActive);
        feedHosts.add(feed);
        if (config.feedListener != null) {
            config.feedListener.onFeedHostCreated(feed);
        }
        return feed;
    }

    public ContentLayout getContentLayout() { return contentLayout; }
    public ContentLayout getContainerView() { return contentLayout; }
    public ContentLayout getTabContainer() { return contentLayout; }
    public ContentLayout getView() { return contentLayout; }

    public CollapsingHelper getCollapsingLayout() { return collapsingHelper; }
    public CollapsingHelper getCollapsingHelper() { return collapsingHelper; }

    /** The tabs' feeds made so far. */
    public List<LiquidFeedHost> getFeedHosts() {
        return feedHosts;
    }

    /** Replaces the tabs. */
    public void setRequestInfos(List<LiquidRequestInfo> requestInfos) {
        infos.clear();
        infos.addAll(requestInfos);
        feedHosts.clear();
        contentLayout.getViewPager().getAdapter().notifyDataSetChanged();
    }

    public void setTabRequests(List<LiquidRequestInfo> requestInfos) { setRequestInfos(requestInfos); }
    public void bindRequestInfos(List<LiquidRequestInfo> requestInfos) { setRequestInfos(requestInfos); }

    /** Reloads every tab feed from its first page. */
    public void refresh() {
        for (LiquidFeedHost host : feedHosts) {
            ((LiquidFeedFragment) host).requestFirstPage();
        }
    }

    public void refreshFeeds() { refresh(); }
    public void refreshTabs() { refresh(); }

    /** Whether the tab feeds are on screen (their plugins hear it). */
    public void setFeedActive(boolean active) {
        feedActive = active;
        for (LiquidFeedHost host : feedHosts) {
            ((LiquidFeedFragment) host).setActive(active);
        }
    }

    public void setActive(boolean active) { setFeedActive(active); }

    /** The header's state is the AppBarLayout's own; the page's report of it changes nothing. */
    public void setCollapsed(boolean collapsed) {
    }

    /** The tab fragments go with their FragmentManager; their feeds are told they are hidden. */
    public void destroy() {
        setFeedActive(false);
        feedHosts.clear();
    }
}

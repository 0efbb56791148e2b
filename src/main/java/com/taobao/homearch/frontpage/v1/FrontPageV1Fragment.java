/*
 * Builds a home page made of a pull-to-refresh layout that wraps a collapsing container. The
 * container's header is a recycler view of components, including a header video, and its body is a
 * pager of tab feeds under a tab bar. Data arrives two ways: preLoad starts a cold-start load
 * early and setPreloadData replays any cached result, while the presenter calls back into
 * renderTopRecyclerView, processExtra and requestEnd. processExtra turns the server's headerTabs
 * into tab items and one feed request per tab. Collapsing fades the toolbar in and hands playback
 * from the header video to the feeds, and login broadcasts and state events trigger refetches.
 */
package com.taobao.homearch.frontpage.v1;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.liquidue.LiquidExecutorRegistry;
import com.alibaba.lueext.executor.CommonDataExecutor;
import com.taobao.android.cmykit.CmykitComponent;
import com.taobao.android.nav.Nav;
import com.taobao.android.statehub.StateEventCenter;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.liquid_ext.bestpractice.CollapsingListener;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidRequestInfo;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidTabController;
import com.taobao.homeai.liquid_ext.bestpractice.MaxRecyclerView;
import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedHost;
import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedManager;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.view.refresh.HPRefreshHeader;
import com.taobao.homeai.view.refresh.NestedRefreshLayout;
import com.taobao.homearch.frontpage.Preloadable;
import com.taobao.homearch.frontpage.component.FrontPageTabLayout;
import com.taobao.homearch.frontpage.model.TabItem;
import com.taobao.liquid.baseui.BaseFragment;
import com.taobao.tphome.common.launcher.LauncherStageTime;
import com.tmall.wireless.tangram3.structure.BaseCell;
import com.youku.asyncview.AsyncViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bravevel.AutoPlayVideoPlugin;
import app.bravevel.CellRenderer;
import app.bravevel.CellSpec;
import app.bravevel.FrontPageStorage;
import app.bravevel.FrontPageTracker;
import app.bravevel.HomeTopVideoPlugin;
import app.bravevel.HomeTopVideoView;
import app.bravevel.LayoutContainer;
import app.bravevel.NativeRenderService;
import app.bravevel.PortalWidgetCallback;
import app.bravevel.StatusBarUtil;
import app.bravevel.TopRecyclerBinder;
import app.bravevel.UserTrackStats;
import app.bravevel.VideoPlayerView;

/**
 * The fragment is also its own view: createPresenter builds the presenter and getUi returns this
 * fragment, so presenter results come back through the FrontPageView methods below.
 */
public class FrontPageV1Fragment extends BaseFragment<FrontPagePresenter, FrontPagePresenter.FrontPageView> implements Preloadable, FrontPagePresenter.FrontPageView {
    public static final String TAG = "FrontPageFragment";
    /**
     * Looked up in the root view by initRefreshLayout, which must run before
     * initLiquidTabController because the controller's container view is added into this layout.
     */
    private NestedRefreshLayout refreshLayout;
    private LiquidTabController liquidTabController;
    private FrontPageTabLayout tabBarLayout;
    private LayoutContainer topLayoutContainer;
    private HomeTopVideoPlugin homeTopVideoPlugin;
    private ViewGroup rootView;
    /**
     * Created by initToolbar while the controller is being built, so it exists before the
     * collapsing listener that changes its alpha can fire.
     */
    private ColorDrawable toolbarBackground;
    /**
     * The video cells, 200 dp high: in the header the view the header video plugin plays, in the
     * tab feeds the one the autoplay plugin plays, each with the id its plugin looks for.
     */
    private static final CellRenderer VIDEO_CELL = new CellRenderer() {
        @Override
        public View createView(Context context, ViewGroup parent, CellSpec cellSpec) {
            boolean header = "homearch_frontpage_video".equals(cellSpec.getType());
            View video = header ? new HomeTopVideoView(context) : new VideoPlayerView(context);
            video.setId(header ? R.id.home_top_video : R.id.ali_rt_30_pano_view);
            video.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(200.0f)));
            return video;
        }

        @Override
        public boolean bindView(JSONObject data, View view, NativeRenderService.CellClickListener listener, BaseCell cell) {
            // Binding leaves the view as createView made it and reports success without reading
            // the data.
            return true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives a view teardown. The first call takes a pre-inflated view or inflates
        // one and wires it up, and later calls reuse the same root but still run initView again
        // through preloadOtherViews.
        if (rootView == null) {
            if (AsyncViewHelper.from(getContext()) != null) {
                // A null from takeView falls through to the synchronous inflation in the branch
                // below.
                rootView = (ViewGroup) AsyncViewHelper.from(getContext()).takeView(R.layout.home_frontpage_page);
            }
            if (rootView == null) {
                Log.e("AsyncViewHelper", "FrontPageFragment onCreateView rootView == null");
                inflateView(getContext());
            } else {
                Log.e("AsyncViewHelper", "FrontPageFragment onCreateView AsyncViewHelper Success!!!!!!!");
            }
            initView(getContext());
        } else {
            preloadOtherViews(getContext());
            Log.e("AsyncViewHelper", "FrontPageFragment onCreateView TPAsyncViewHelper Success!!!!!!!");
        }
        // preLoad may already have run through the Preloadable interface before any view existed,
        // and this flag stops a second load. setPreloadData then pushes any cached result so the
        // page can render without waiting.
        if (!hasPreloadData) {
            Log.e(TAG, "onCreateView: not hasPreloadData. do preload()");
            preLoad();
        }
        setPreloadData();
        return rootView;
    }

    public void preloadOtherViews(Context context) {
        // Times initView on the current thread, and the result is only logged.
        long begin = System.currentTimeMillis();
        initView(context);
        Log.e("AsyncViewHelper", "preloadOtherViews " + Thread.currentThread().getName() + "====" + (System.currentTimeMillis() - begin));
    }

    private void initView(Context context) {
        // Order matters: the refresh layout must be found before initLiquidTabController adds the
        // container view to it.
        initRefreshLayout(context);
        initLiquidTabController(context);
        registerBroadcastReceiver(context);
        LiquidExecutorRegistry.getInstance().registerExecutor("common_data_executor", new CommonDataExecutor());
    }

    private void inflateView(Context context) {
        // Inflated without a parent, and onCreateView returns it for the framework to attach.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_frontpage_page, null);
    }

    private void registerBroadcastReceiver(Context context) {
        // receiver handles login broadcasts, and stateListener is subscribed to two module and
        // event pairs that onStateUpdate matches by event name.
        LoginManager.getInstance().registerReceiver(receiver);
        StateEventCenter.getInstance().subscribe("pushEvent", "myHouseDesignStateChanged", stateListener);
        StateEventCenter.getInstance().subscribe("frontpage", "event_refresh_frontpage", stateListener);
    }

    private void initLiquidTabController(Context context) {
        // The toolbar, the top recycler view and the tab bar are all built before build() is
        // called. The top recycler view step also creates homeTopVideoPlugin and
        // topLayoutContainer, which later listeners use.
        LiquidTabController.LiquidTabControllerBuilder builder = new LiquidTabController.LiquidTabControllerBuilder(getContext(), getChildFragmentManager());
        builder.setToolbar(initToolbar(context));
        builder.setTopView(initTopRecyclerView(context));
        initTabBar(context);
        builder.setTabBar(tabBarLayout);

        builder.addExtension(AutoPlayVideoPlugin.class);
        // Feed cells of this type share VIDEO_CELL with the header, and because the type is not
        // the header one, createView gives them a VideoPlayerView.
        builder.addRenderer("homearch_feed_video", VIDEO_CELL);
        builder.addExtension(CmykitComponent.class);
        liquidTabController = builder.build();

        liquidTabController.getCollapsingLayout().setAccelerate(1f);
        liquidTabController.getCollapsingLayout().addCollapsingListener(new CollapsingListener() {
            @Override
            public void onCollapseProgress(float fraction) {
                // Maps the collapse fraction from 0 to 1 onto alpha from 0 to 255. For example, a
                // half-collapsed header (0.5) gives alpha 127, since the cast truncates 127.5.
                toolbarBackground.setAlpha((int) (fraction * 255));
            }
        });

        liquidTabController.getContainerView().getAppBarLayout().addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.e(TAG, "onStateChanged: " + state);
                // When expanded, the feeds go inactive and the header video resumes. When
                // collapsed, the header video is paused before the feeds go active. Intermediate
                // states change nothing.
                if (State.EXPANDED == state) {
                    liquidTabController.setFeedActive(false);
                    homeTopVideoPlugin.refreshPlayback();
                } else if (State.COLLAPSED == state) {
                    homeTopVideoPlugin.pausePlayback();
                    liquidTabController.setFeedActive(true);
                }
            }
        });

        // Putting the whole container inside the refresh layout lets the pull gesture cover the
        // header as well as the feeds.
        refreshLayout.addView(liquidTabController.getContainerView());

        tabBarLayout.bindViewPager(liquidTabController.getContainerView().getViewPager());
        // The limit is read from storage only here, so a value saved by processExtra takes effect
        // the next time this method runs.
        liquidTabController.getContainerView().getViewPager().setOffscreenPageLimit(FrontPageStorage.getOffscreenPageLimit());

        LiquidFeedManager.getInstance().setCacheKeyProvider(createCacheKeyProvider());
    }

    /**
     * Static, so the provider the process-wide manager keeps holds no reference to this fragment.
     */
    private static LiquidFeedFragment.CacheKeyProvider createCacheKeyProvider() {
        return new LiquidFeedFragment.CacheKeyProvider() {
            @Override
            public String getCacheKey(HashMap<String, String> urlParams) {
                // String concatenation turns a missing param into the text "null". For example,
                // bizType "a" with liquidName "b" gives "ab", while liquidName "feed" alone gives
                // "nullfeed".
                return urlParams.get("bizType") + urlParams.get("liquidName");
            }
        };
    }

    @SuppressLint("NewApi")
    private FrameLayout initToolbar(Context context) {
        FrameLayout toolbar = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_frontpage_toolbar, null);
        toolbarBackground = new ColorDrawable(Color.WHITE);
        // Starts fully transparent, so only the status bar padding and the icons show until the
        // header collapses.
        toolbarBackground.setAlpha(0);
        toolbar.setBackground(toolbarBackground);
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        toolbar.findViewById(R.id.home_frontpage_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontPageTracker.trackClick("scan", null);
                Nav.from(getActivity()).toUri("https://m.scanapp.example/scancode");
            }
        });
        toolbar.findViewById(R.id.home_frontpage_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontPageTracker.trackClick("search", null);
                Nav.from(getActivity()).toUri("https://m.frontpage.example/searchHome");
            }
        });
        toolbar.findViewById(R.id.home_city_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the city tip as seen so showTips returns early from now on, and hides the
                // tip if it is on screen.
                FrontPageStorage.setShowedTips(true);
                View tipsView = rootView.findViewById(R.id.home_citytips_layout);
                if (tipsView != null && tipsView.getVisibility() != View.GONE) {
                    tipsView.setVisibility(View.GONE);
                }
                FrontPageTracker.trackClick("location", null);
                Nav.from(getActivity()).toUri("https://m.frontpage.example/citypicker");
            }
        });
        return toolbar;
    }

    private void initRefreshLayout(Context context) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshView(new HPRefreshHeader(context));
        refreshLayout.setOnPullListener(new NestedRefreshLayout.PullListener() {
            @Override
            public boolean onPull() {
                // Pulling starts the same refresh that login events use, and requestEnd later
                // calls finishRefresh.
                refresh();
                return false;
            }
        });
    }

    private void initTabBar(Context context) {
        tabBarLayout = new FrontPageTabLayout(context);
        tabBarLayout.setCategorySelectListener(new FrontPageTabLayout.CategorySelectListener() {
            @Override
            public void onTabSelected(int index, TabItem item) {
                // Reselecting the current page does nothing. Any other tab collapses the header
                // with animation and scrolls every feed host back to its top.
                if (index == liquidTabController.getContainerView().getViewPager().getCurrentItem()) {
                    return;
                }
                liquidTabController.getContainerView().getAppBarLayout().setExpanded(false, true);
                for (LiquidFeedHost host : liquidTabController.getFeedHosts()) {
                    host.scrollToTop();
                }
            }
        });
    }

    private RecyclerView initTopRecyclerView(Context context) {
        // Created here because the app bar listener pauses and resumes this plugin, and it is
        // registered on the header container below.
        homeTopVideoPlugin = new HomeTopVideoPlugin();
        MaxRecyclerView recyclerView = new MaxRecyclerView(context);
        LayoutContainer.CellLayoutContainerBuilder builder = new LayoutContainer.CellLayoutContainerBuilder(context, "homearch_frontpage");
        builder.setRecyclerView(recyclerView);
        TopRecyclerBinder binder = new TopRecyclerBinder();
        builder.setBinder(binder);
        builder.addPlugin(homeTopVideoPlugin);
        builder.addRenderer("homearch_frontpage_video", VIDEO_CELL);
        topLayoutContainer = builder.build();
        // The binder is attached only after build() because it needs the finished container.
        binder.attach(topLayoutContainer);
        // coldStartHelper is initialized with the field declaration, so it already exists when
        // this runs during onCreateView.
        coldStartHelper.setUseCache(true);
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        // Records the attach time before super.onAttach runs.
        LauncherStageTime.TAB1_ONATTACH_TIME = System.currentTimeMillis();
        super.onAttach(context);
    }

    @Override
    public FrontPagePresenter createPresenter() {
        return new FrontPagePresenter();
    }

    @Override
    public FrontPagePresenter.FrontPageView getUi() {
        return this;
    }

    public void showLoading() {

    }

    public void showErrorView() {

    }

    @Override
    public void renderTopRecyclerView(JSONArray components, boolean refresh) {
        Log.e(TAG, "renderTopRecyclerView: " + System.currentTimeMillis());
        // Renders the presenter's components into the header, then lets showTips display the city
        // tip if it has not been shown yet.
        topLayoutContainer.render(components);
        showTips();
    }

    @Override
    public void processExtra(JSONObject data, boolean refresh) {
        // Null data is ignored, and data without headerTabs leaves the tabs as they are.
        if (data == null) {
            return;
        }
        if (data.containsKey("offscreenPageLimit")) {
            // Saved for the next time initLiquidTabController sets the pager's offscreen limit.
            FrontPageStorage.setOffscreenPageLimit(data.getIntValue("offscreenPageLimit"));
        }

        // tabItems and liquidRequestInfos are parallel lists: entry i of each describes tab i. The
        // capacity of 5 is only an initial size.
        List<TabItem> tabItems = new ArrayList<>(5);
        List<LiquidRequestInfo> liquidRequestInfos = new ArrayList<>(5);
        JSONArray tabs = data.getJSONArray("headerTabs");
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tabItem = new TabItem(tabs.getJSONObject(i));
            tabItems.add(tabItem);

            LiquidRequestInfo liquidRequestInfo = new LiquidRequestInfo();
            liquidRequestInfos.add(liquidRequestInfo);
            // H5 tabs carry only their URL. Native tabs get their request params turned into
            // strings (a value 3 becomes "3"), plus a hotCity flag of "true" or "false", a name
            // built from the index such as "home_content2", the fixed service id and caching.
            if (LiquidRequestInfo.TYPE.H5 == tabItem.getContentType()) {
                liquidRequestInfo.setType(LiquidRequestInfo.TYPE.H5);
                liquidRequestInfo.setUrl(tabItem.getContentUrl());
            } else {
                HashMap<String, String> params = new HashMap<>();
                for (String key : tabItem.getRequestParams().keySet()) {
                    params.put(key, String.valueOf(tabItem.getRequestParams().get(key)));
                }
                params.put("hotCity", String.valueOf(FrontPageStorage.isHotCityEnabled()));
                liquidRequestInfo.setName("home_content" + i);
                liquidRequestInfo.setServiceId("2022030100");
                liquidRequestInfo.setParams(params);
                liquidRequestInfo.setCacheEnabled(true);

                // the first tab reuses the feed data fetched during cold start; its params are kept
                // for the next cold start's request
                if (coldStartHelper.getPendingResult() != null && i == 0) {
                    processFeedFirstPageData(coldStartHelper.getPendingResult());
                    liquidRequestInfo.setPreloadData(coldStartHelper.getPendingResult());
                    // Clearing the result means a later processExtra, for example after a refresh,
                    // requests tab 0 normally instead of reusing cold-start data. If tab 0 is an
                    // H5 tab, the pending result is left in place.
                    coldStartHelper.clearPendingResult();
                }
                if (i == 0) {
                    // Saved for tab 0 only, and only when it is not an H5 tab.
                    FrontPageStorage.saveFirstTabParams(liquidRequestInfo.getParams());
                }
            }
        }

        // Binding the same list that built the requests keeps tab positions and feed positions
        // aligned.
        tabBarLayout.bindData(tabItems);

        liquidTabController.setTabRequests(liquidRequestInfos);
    }

    private void processFeedFirstPageData(JSONObject pendingResult) {
        pendingResult.getJSONObject("extra");
    }

    @Override
    public void requestEnd(boolean refresh) {
        // Runs on every request end, whether or not it succeeded, so the pull spinner always
        // stops.
        refreshLayout.finishRefresh();
        if (!refresh) {
            Toast.makeText(getContext(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void showTips() {
        if (FrontPageStorage.hasShowedTips()) {
            return;
        }
        final View tipsView = rootView.findViewById(R.id.home_citytips_layout);
        // The cast assumes the tip view sits in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipsView.getLayoutParams();
        // The top margin is the status bar height plus the toolbar height dimension, minus 6 dp.
        // For example, a 72 px status bar, a 132 px dimension and 18 px for 6 dp give 186 px.
        layoutParams.topMargin = (int) (StatusBarUtil.getStatusBarHeight() + getResources().getDimension(R.dimen.home_common_height_44px)) - com.taobao.homeai.foundation.utils.DensityUtil2.dp2px(6.0f);
        tipsView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.home_citytips_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsView.setVisibility(View.GONE);

                FrontPageTracker.trackClick("tips", null);
                Nav.from(getActivity()).toUri("https://m.frontpage.example/citypicker");
            }
        });
        rootView.findViewById(R.id.home_citytips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsView.setVisibility(View.GONE);
            }
        });
        // The tip counts as shown as soon as it appears, not when it is dismissed.
        FrontPageStorage.setShowedTips(true);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that are not about login, automatic logins and cancelled logins.
            // A login success and a logout both run a full refresh.
            if (!LoginManager.getInstance().isLoginBroadcast(intent)) {
                return;
            }
            String loginType = intent.getStringExtra("loginType");
            if ("autologin".equals(loginType)) {
                return;
            }
            if (!"NOTIFY_LOGIN_CANCEL".equals(intent.getAction())) {
                if ("NOTIFY_LOGIN_SUCCESS".equals(intent.getAction())) {
                    refresh();
                } else if ("NOTIFY_LOGOUT".equals(intent.getAction())) {
                    refresh();
                }
            }
        }
    };

    private PortalWidgetCallback stateListener = new PortalWidgetCallback() {
        @Override
        public void onStateUpdate(String state, Object data) {
            // Both subscribed events refetch only the presenter's data. Unlike refresh(), they
            // neither reload the feeds nor record performance.
            if ("myHouseDesignStateChanged".equals(state) || "event_refresh_frontpage".equals(state)) {
                getPresenter().fetchData();
            }
        }
    };

    private void refresh() {
        // Refetches the header data, reports the first feed's component costs, and then reloads
        // every feed.
        getPresenter().fetchData();
        recordComponentPerf();
        liquidTabController.refreshFeeds();
    }

    private void recordComponentPerf() {
        // Returns early when the controller has not been built yet or has no feed hosts.
        if (liquidTabController == null || liquidTabController.getFeedHosts() == null || liquidTabController.getFeedHosts().size() == 0) {
            return;
        }
        LiquidFeedHost host = liquidTabController.getFeedHosts().get(0);
        if (host instanceof LiquidFeedFragment) {
            LiquidFeedFragment feedFragment = (LiquidFeedFragment) host;
            if (feedFragment.getLayoutContainer() != null) {
                Map<String, Double> data = feedFragment.getLayoutContainer().getPerfRecorder().getComponentCosts();
                for (String track : data.keySet()) {
                    // Sends one event per component key, with the cost turned into text. For
                    // example, an entry banner with cost 12.5 is sent as the single pair banner
                    // and "12.5".
                    UserTrackStats.commitEvent("Liquid_UE", 19999, "component_perf", Collections.singletonMap(track, String.valueOf(data.get(track))));
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh started from code shows the refresh header unless a pull is already in
        // progress.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.refreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is built only in onCreateView, hence the null check.
        if (liquidTabController != null) {
            liquidTabController.destroy();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        // Unsubscribes the same receiver and listener that registerBroadcastReceiver added, so the
        // shared managers stop calling into a destroyed fragment.
        LoginManager.getInstance().unregisterReceiver(receiver);
        StateEventCenter.getInstance().unregister("pushEvent", "myHouseDesignStateChanged", stateListener);
        StateEventCenter.getInstance().unregister("frontpage", "event_refresh_frontpage", stateListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header container and the feeds are switched on together on resume and off together
        // on pause.
        if (topLayoutContainer != null) {
            topLayoutContainer.setActive(true);
        }
        if (liquidTabController != null) {
            liquidTabController.setFeedActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (topLayoutContainer != null) {
            topLayoutContainer.setActive(false);
        }
        if (liquidTabController != null) {
            liquidTabController.setFeedActive(false);
        }
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reports the page as visible or invisible to the page tracker as the fragment is shown or
        // hidden.
        PageTracker.updatePageVisibility(_mActivity, "Page_HomeArch_Frontpage", true, "b22392959");
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        PageTracker.updatePageVisibility(_mActivity, "Page_HomeArch_Frontpage", false, "b22392959");
    }


    //----新闪渲染逻辑

    //是否已经preload 过数据
    private boolean hasPreloadData = false;
    /**
     * Initialized with the declaration so that preLoad can run before any view exists.
     */
    private ColdStartHelper coldStartHelper = new ColdStartHelper();

    @Override
    public void preLoad() {
        // The flag is set before loading starts so that onCreateView will not start a second load.
        // Each result goes to the presenter's static handler with this fragment as the UI, along
        // with whether it came from cache.
        hasPreloadData = true;
        coldStartHelper.loadData(new ColdStartHelper.ResultCallback() {
            @Override
            public void onResult(JSONObject result, boolean isCache) {
                Log.e("ColdStartHelper", "onTopDataReceived." + System.currentTimeMillis());
                FrontPagePresenter.handleResponse(getUi(), result, isCache);
            }
        });
    }

    private void setPreloadData() {
        Log.e("ColdStartHelper", "setPreloadData: start check." + System.currentTimeMillis());
        // Replays a result the helper already holds, passing false as the cache flag.
        if (coldStartHelper.getCachedResult() != null) {
            Log.e("ColdStartHelper", "setPreloadData: has top data and set.");
            FrontPagePresenter.handleResponse(getUi(), coldStartHelper.getCachedResult(), false);
        }
    }
}

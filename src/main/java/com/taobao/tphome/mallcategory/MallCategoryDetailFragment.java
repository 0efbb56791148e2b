/*
 * Builds a category detail screen: a pull-to-refresh layout wraps a collapsing header made of a
 * toolbar, a top cell list and a tab bar over a paged set of feeds. onCreateView copies the string
 * arguments into requestParams, builds the views and asks the CategoryDetailLiquid presenter to
 * load. getUi hands the fragment itself to the presenter as its CategoryDetailCallback.
 * renderTopRecyclerView, processExtra and requestEnd take the results: they fill the header,
 * create the tabs with their requests, and hide the loading or show the error view. A pull, or a
 * tap on the error view, runs refresh, which reloads both the header data and the tab feeds.
 */
package com.taobao.tphome.mallcategory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.liquid_ext.bestpractice.CollapsingListener;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidRequestInfo;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidTabController;
import com.taobao.homeai.liquid_ext.bestpractice.MaxRecyclerView;
import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedManager;
import com.taobao.homeai.liquid_ext.bestpractice.common.NavigatorClickListener;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.view.ErrorViewFactory;
import com.taobao.homeai.view.HPAnimationView;
import com.taobao.homeai.view.LoadingAnimationFactory;
import com.taobao.homeai.view.refresh.HPRefreshHeader;
import com.taobao.homeai.view.refresh.NestedRefreshLayout;
import com.taobao.homearch.frontpage.model.TabItem;
import com.taobao.homearch.frontpage.v1.AppBarStateChangeListener;
import com.taobao.liquid.baseui.BaseFragment;
import com.taobao.tphome.mallcategory.tablayout.MallDetailPageTabLayout;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.tmall.wireless.tangram3.structure.BaseCell;

import app.bravevel.ClickListenerHolder;
import app.bravevel.FrontPageStorage;
import app.bravevel.LayoutContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MallCategoryDetailFragment extends BaseFragment<CategoryDetailLiquid, CategoryDetailLiquid.CategoryDetailCallback> implements CategoryDetailLiquid.CategoryDetailCallback {
    /**
     * Every method below first checks this field, and when a handler is set it forwards the call
     * with its arguments and skips its own body.
     */
    public static transient volatile /* synthetic */ IpChange $ipChange;

    /**
     * Page name passed to PageTracker for click and visibility tracking, together with SPMB.
     */
    public static final String UT_PAGE_NAME = "Page_cateDetail_indexPage";
    public static final String SPMB = "cateDetail";
    public static final String TAG = "StoreFragment";
    /**
     * Time of the last accepted top-list cell click, used for a 500 ms debounce; it starts at 0 so
     * the first click always passes.
     */
    private long mLastTimeStamp = 0;

    private NestedRefreshLayout refreshLayout;

    private View rootView;

    private int statsBarHeight;

    private TBErrorView errorView;

    private FrameLayout mContainer;

    private HPAnimationView loadingView;

    private LiquidTabController liquidTabController;

    private MallDetailPageTabLayout tabBarLayout;

    private TextView mTitleView = null;

    private ImageView mBackIcon;

    private TUrlImageView mBrandView = null;

    private LinearLayout mToolbarContainer;

    private LinearLayout mToolbarContentContainer;

    private LayoutContainer topLayoutContainer;

    /**
     * Tab to open once the tabs exist; set from "headerTabIndex" in processExtra, and only values
     * above 0 change the ViewPager.
     */
    private int currentTabIndex = 0;

    /**
     * Filled once by initData from the fragment arguments and sent with every loadData call,
     * including refreshes.
     */
    private HashMap<String, String> requestParams = new HashMap<>();

    /**
     * Holds the filter key chosen last; while it is empty, the first pick clears "complex" instead
     * of a previous key.
     */
    String filterSelectedKey;//避免出现多选的情况

    /**
     * The same namespace is given to the tab controller builder and to LiquidFeedManager
     * register/unregister, so the three uses must stay equal.
     */
    private String NAMESPACE = "mallCategoryDetail";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (View) $ipChange.ipc$dispatch("onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", new Object[]{this, inflater, container, savedInstanceState});
        }
        // The steps run in this order because loadData needs requestParams from initData, and the
        // presenter callbacks use views that initView creates.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_category_detail, null);
        initData();
        initView();
        loadData();
        return rootView;
    }

    /**
     * Copies every argument whose key and string value are both non-empty into requestParams. A
     * key holding a non-String value yields null from getString and is skipped; with no arguments,
     * the map stays empty.
     */
    private void initData() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("initData.()V", new Object[]{this});
            return;
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        Iterator<String> keys = bundle.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(bundle.getString(key))) {
                continue;
            }
            String value = bundle.getString(key);
            requestParams.put(key, value);
        }
    }

    private void initView() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("initView.()V", new Object[]{this});
            return;
        }
        // initRefreshLayout must run first: it sets mContainer, which initLoadingView adds to, and
        // refreshLayout, which initLiquidTabController adds the content layout to.
        initRefreshLayout(getContext());
        initLoadingView();
        initLiquidTabController(getContext());
    }

    private void initLoadingView() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("initLoadingView.()V", new Object[]{this});
            return;
        }
        // A 30dp spinner centred in mContainer; it plays at once so it shows during the first
        // load, until requestEnd hides it.
        loadingView = LoadingAnimationFactory.createLoadingAnimation(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil2.dp2px(30f), DensityUtil2.dp2px(30f));
        layoutParams.gravity = Gravity.CENTER;
        mContainer.addView(loadingView, layoutParams);
        loadingView.playAnimation();
    }

    private void initRefreshLayout(Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("initRefreshLayout.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        mContainer = rootView.findViewById(R.id.topLayoutContainer);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshView(new HPRefreshHeader(context));
        refreshLayout.setOnPullListener(new NestedRefreshLayout.PullListener() {

            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public boolean onPull() {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    return ((Boolean) $ipChange.ipc$dispatch("a.()Z", new Object[]{this})).booleanValue();
                }
                // A pull reloads the header and the tabs through refresh, and returns false from
                // the listener.
                Log.e(TAG, "onRefresh:");
                refresh();
                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    private LinearLayout initToolbar(Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (LinearLayout) $ipChange.ipc$dispatch("initToolbar.(Landroid/content/Context;)Landroid/widget/LinearLayout;", new Object[]{this, context});
        }
        // Some devices report a status bar height of 0, so 24dp is used as the fallback.
        statsBarHeight = DensityUtil2.getStatusBarHeight(getActivity());
        if (statsBarHeight == 0) {
            statsBarHeight = DensityUtil2.dp2px(24f);
        }
        int bottomSpace = DensityUtil2.dp2px(16f);
        LinearLayout toolbarRoot = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_category_detail_toolbar, null);
        toolbarRoot.setBackground(new ColorDrawable(Color.TRANSPARENT));
        toolbarRoot.setPadding(0, 0, 0, bottomSpace);
        mTitleView = toolbarRoot.findViewById(R.id.tv_toolbar_title);
        mBrandView = toolbarRoot.findViewById(R.id.iv_toolbar_logo);
        mToolbarContentContainer = toolbarRoot.findViewById(R.id.ll_toolbar_titles);
        // The title and logo start fully transparent and fade in through the collapsing listener
        // as the header collapses.
        mToolbarContentContainer.setAlpha(0.0f);
        mBackIcon = toolbarRoot.findViewById(R.id.txt_title_backbtn);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    return;
                }
                // The back icon simply delegates to the activity's back handling.
                getActivity().onBackPressed();
            }
        });
        return toolbarRoot;
    }

    private void initLiquidTabController(final Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("initLiquidTabController.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        LiquidTabController.LiquidTabControllerBuilder builder =
                new LiquidTabController.LiquidTabControllerBuilder(getContext(), getChildFragmentManager());
        // The collapsing header stacks the toolbar, the top list and the tab bar, so initToolbar,
        // initTopRecyclerView and initTabBar must run before build; the toolbar and tab bar fields
        // they set are used later by the listeners.
        builder.setCollapsingEnabled(true);
        mToolbarContainer = initToolbar(context);
        builder.setToolbar(mToolbarContainer);
        RecyclerView topRecyclerView = initTopRecyclerView(context);
        topRecyclerView.setPadding(0, 0, 0, 0);
        builder.setTopView(topRecyclerView);
        initTabBar(context);
        builder.setTabBar(tabBarLayout);//添加列表tab分页
        builder.setNavigatorClickListener(new NavigatorClickListener() {
            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onNavigatorClick(@NonNull LiquidFeedFragment feedFragment, @NonNull View view, @NonNull Object[] args, @Nullable BaseCell cell) {
                //If you click on the element in a liquid tab cell on the navigator, this callback will be called
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("a.(Lcom/taobao/homeai/liquid_ext/feeds/LiquidFeedFragment;Landroid/view/View;[Ljava/lang/Object;Lcom/tmall/wireless/tangram3/structure/BaseCell;)V", new Object[]{this, feedFragment, view, args, cell});
                    return;
                }
                // Only "filter_clicked" events are handled: args[0] is the event name and args[1]
                // is the filter key. Any other event falls through and does nothing.
                if ("filter_clicked".equalsIgnoreCase((String) args[0])) {
                    //每次只能选中一个，否则无法控制多选页面中排序的优先级
                    String filterKey = (String) args[1];
                    // The flag read from cell.l for filterKey is negated into the state the tap
                    // would produce. Tapping an option that is already selected gives false and
                    // returns at once, so a selected filter cannot be deselected by tapping it
                    // again.
                    boolean isSelect = !cell.l.getBooleanValue(filterKey);//计算出当前点仅新选中/取消选中时，true/false
                    //todo 拦截取消选中，因为无需处理
                    if (!isSelect) {
                        return;
                    }
                    // Keeps a single selection. For example, with nothing chosen yet, tapping
                    // "price" sets "complex" to "false" and "price" to "true"; tapping "sales"
                    // next sets "price" to "false" and "sales" to "true".
                    if (!TextUtils.isEmpty(filterSelectedKey)) {
                        cell.l.put(filterSelectedKey, "false");
                    } else {
                        cell.l.put("complex", "false");
                    }
                    cell.l.put(filterKey, String.valueOf(isSelect));
                    filterSelectedKey = filterKey;
                    // After the cell is redrawn, the feed jumps to the top and reloads page one
                    // with the new sort. The chosen key is then sent to PageTracker as "sort".
                    feedFragment.updateCell(cell); //Call the feedFragment's updateCell interface, you can update the cell
                    feedFragment.scrollToTop();
                    feedFragment.requestFirstPage();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("sort", filterKey);
                    PageTracker.trackClick(UT_PAGE_NAME, "fliter", params);
                }
            }
        });
        liquidTabController = builder.setNamespace(NAMESPACE).build();

        // Fixes the collapse speed factor at 1.0 for the header.
        liquidTabController.getCollapsingLayout().setAccelerate(1.0f);

        //Implement distance-based tab's panel collection processing
        liquidTabController.getCollapsingLayout().addCollapsingListener(new CollapsingListener() {
            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onCollapsing(float distance) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("a.(F)V", new Object[]{this, new Float(distance)});
                    return;
                }
                //crate color
                final int alpha = (int) (255 * distance);
                // distance runs from 0 (expanded) to 1 (collapsed) and is scaled to an alpha. For
                // example, distance 0.5 gives alpha 127, a half-opaque white toolbar background, a
                // half-opaque dark back icon and title content at 0.5 alpha; at 1 the toolbar is
                // opaque white.
                final int black = Color.argb(alpha, 17, 17, 17);
                final int white = Color.argb(alpha, 255, 255, 255);
                mToolbarContainer.setBackgroundColor(white);
                mBackIcon.setColorFilter(black);
                mToolbarContentContainer.setAlpha(distance);

            }
        });

        liquidTabController.getContentLayout().getAppBarLayout().addOnOffsetChangedListener(new AppBarStateChangeListener() {
            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("a.(Landroid/support/design/widget/AppBarLayout;Lcom/taobao/homearch/frontpage/v1/AppBarStateChangeListener$State;)V", new Object[]{this, appBarLayout, state});
                    return;
                }
                Log.e(TAG, "onStateChanged: " + state);
                // IDLE marks the controller as expanded and COLLAPSED marks it as collapsed; any
                // other state leaves its flag unchanged.
                if (State.IDLE == state) {
                    liquidTabController.setCollapsed(false);
                } else if (State.COLLAPSED == state) {
                    liquidTabController.setCollapsed(true);
                }
            }
        });

        // The whole tab content sits inside the pull-to-refresh layout; over-pull is turned off
        // for it.
        refreshLayout.addView(liquidTabController.getContentLayout());
        refreshLayout.setEnableOverPull(false);

        tabBarLayout.bindViewPager(liquidTabController.getContentLayout().getViewPager());
        // The page limit is read from FrontPageStorage only here, at setup; processExtra only
        // stores a new value and does not change this ViewPager.
        liquidTabController.getContentLayout().getViewPager().setOffscreenPageLimit(FrontPageStorage.getOffscreenPageLimit());
        liquidTabController.getContentLayout().getViewPager().setPadding(0, 0, 0, 0);

        // Register click handling for this namespace
        LiquidFeedManager.getInstance().register(NAMESPACE, new LiquidFeedManager.NavigatorCallback() {

            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onNavigatorClick(@NonNull LiquidFeedFragment feedFragment, @NonNull View view, @NonNull Object[] clickTrack,
                          @Nullable BaseCell cell) {
            }
        });

    }

    @Override
    public void onDestroy() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
            return;
        }
        // Removes the namespace callback registered in initLiquidTabController before the fragment
        // is torn down.
        LiquidFeedManager.getInstance().unregister(NAMESPACE);
        super.onDestroy();
    }

    private void initTabBar(Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("initTabBar.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        // The tab bar is created empty here; its tabs come later from processExtra through
        // bindData.
        tabBarLayout = new MallDetailPageTabLayout(context);
    }

    private RecyclerView initTopRecyclerView(Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (RecyclerView) $ipChange.ipc$dispatch("initTopRecyclerView.(Landroid/content/Context;)Landroid/support/v7/widget/RecyclerView;", new Object[]{this, context});
        }
        MaxRecyclerView recyclerView = new MaxRecyclerView(context);
        // The top list is a MaxRecyclerView driven by a LayoutContainer built for
        // "category_detail"; renderTopRecyclerView feeds it through topLayoutContainer.
        getPresenter();
        LayoutContainer.CellLayoutContainerBuilder containerBuilder = new LayoutContainer.CellLayoutContainerBuilder(context,
                "category_detail");
        containerBuilder.setRecyclerView(recyclerView);
        containerBuilder.setOnCellClickListener(new ClickListenerHolder.OnCellClickListener() {
            private transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onCellClick(@NonNull View view, @NonNull Object[] args, @Nullable BaseCell cell) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("a.(Landroid/view/View;[Ljava/lang/Object;Lcom/tmall/wireless/tangram3/structure/BaseCell;)V", new Object[]{this, view, args, cell});
                    return;
                }
                if (args == null) {
                    return;
                }
                // Debounce: a click within 500 ms of the last accepted one is dropped without
                // moving the stamp. For example, with a stamp of 1000, a click at 1300 is dropped
                // and a click at 1600 is accepted and sets the stamp to 1600.
                if (System.currentTimeMillis() - mLastTimeStamp < 500) {
                    return;
                }
                mLastTimeStamp = System.currentTimeMillis();
            }
        });
        topLayoutContainer = containerBuilder.build();
        return recyclerView;
    }

    @Override
    public void onRefresh() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onRefresh.()V", new Object[]{this});
            return;
        }
        // Starts the refresh animation only when one is not already running, so repeated calls
        // don't restart it.
        super.onRefresh();
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.refreshing();
        }
    }

    private void refresh() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("refresh.()V", new Object[]{this});
            return;
        }
        // Reloads both parts of the page: the header through the presenter with the same
        // requestParams, and every tab feed through the controller.
        loadData();
        liquidTabController.refresh();
    }

    //liquid presenter

    @Override
    public CategoryDetailLiquid createPresenter() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (CategoryDetailLiquid) $ipChange.ipc$dispatch("createPresenter.()Lcom/taobao/tphome/mallcategory/b;", new Object[]{this});
        }
        return new CategoryDetailLiquid();
    }

    @Override
    public CategoryDetailLiquid.CategoryDetailCallback getUi() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (CategoryDetailLiquid.CategoryDetailCallback) $ipChange.ipc$dispatch("getUi.()Lcom/taobao/tphome/mallcategory/b$a;", new Object[]{this});
        }
        // The fragment itself receives the presenter's callbacks.
        return this;
    }


    @Override
    public void renderTopRecyclerView(JSONArray topData, boolean isCache) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("renderTopRecyclerView.(Lcom/alibaba/fastjson/JSONArray;Z)V", new Object[]{this, topData, new Boolean(isCache)});
            return;
        }
        // The divider that showLoading hides comes back once header data arrives, even when the
        // data is empty.
        topLayoutContainer.setData(topData);
        tabBarLayout.showDivider();
        //设置标题
        if (topData == null || topData.size() <= 0 || topData.getJSONObject(0) == null
                || !topData.getJSONObject(0).containsKey("items")
                || topData.getJSONObject(0).getJSONArray("items") == null
                || topData.getJSONObject(0).getJSONArray("items").size() <= 0) {
            // Without a non-empty "items" array in the first element, the header list is still
            // filled but the title and logo keep their current state.
            return;
        }
        JSONArray items = topData.getJSONObject(0).getJSONArray("items");
        int cellSize = items.size();
        for (int index = 0; index < cellSize; index++) {
            JSONObject item = items.getJSONObject(index);
            // Each banner item with a non-empty title or logo updates the toolbar, so with several
            // banners the last one wins. Empty values leave the view as it was rather than hiding
            // it.
            if (item != null && "homearch_category_detail_banner".equalsIgnoreCase(item.getString("componentName"))) {
                if (!TextUtils.isEmpty(item.getString("title"))) {
                    mTitleView.setText(item.getString("title"));
                    mTitleView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(item.getString("brandLogoImage"))) {
                    mBrandView.setImageUrl(item.getString("brandLogoImage"));
                    mBrandView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    public void showErrorView() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("showErrorView.()V", new Object[]{this});
            return;
        }
        // The error view is created once, added full-size over mContainer and reused; later calls
        // only make it visible again.
        if (errorView == null) {
            errorView = ErrorViewFactory.createNetworkErrorView(getContext(), new View.OnClickListener() {
                private transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                        return;
                    }
                    // Retry shows the spinner, reloads the page and hides the error view;
                    // showErrorView makes it visible again if the next request fails.
                    showLoading();
                    refresh();
                    errorView.setVisibility(View.GONE);

                }
            }, "TPHMallCategoryDetailActivity");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            mContainer.addView(errorView, layoutParams);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("showLoading.()V", new Object[]{this});
            return;
        }

        // loadingView can still be null before initLoadingView has run, hence the check.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        }
        //设置tab bar 分割线不显示
        tabBarLayout.hideDivider();
        Log.e(TAG, "showLoading");

    }

    @Override
    public void requestEnd(boolean isSuccess, boolean isCache) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("requestEnd.(ZZ)V", new Object[]{this, new Boolean(isSuccess), new Boolean(isCache)});
            return;
        }
        // Only a non-cache result ends the pull-to-refresh animation, so a cached answer that
        // arrives first doesn't stop it early. The spinner is hidden on every result, and the
        // error view shows only when the request failed.
        if (!isCache) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        }
        if (loadingView != null) {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
        if (!isSuccess) {
            showErrorView();
        }
    }

    @Override
    public void processExtra(JSONObject extra, boolean isCache) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("processExtra.(Lcom/alibaba/fastjson/JSONObject;Z)V", new Object[]{this, extra, new Boolean(isCache)});
            return;
        }
        if (extra == null) {
            return;
        }
        // The limit is saved to FrontPageStorage for later reads; the current ViewPager keeps the
        // limit it was given at setup.
        if (extra.containsKey("offscreenPageLimit")) {
            FrontPageStorage.setOffscreenPageLimit(extra.getIntValue("offscreenPageLimit"));
        }

        if (extra.containsKey("headerTabIndex")) {
            currentTabIndex = extra.getIntValue("headerTabIndex");
        }

        //Tab 创建
        List<TabItem> tabItems = new ArrayList<>(5);
        List<LiquidRequestInfo> liquidRequestInfoList = new ArrayList<>(5);
        // Each entry in "headerTabs" becomes a TabItem and a request at the same position. With a
        // missing or empty array, the tab bar and requests are left untouched.
        JSONArray tabArray = extra.getJSONArray("headerTabs");
        if (tabArray != null && tabArray.size() > 0) {
            int size = tabArray.size();
            for (int i = 0; i < tabArray.size(); i++) {
                TabItem item = new TabItem(tabArray.getJSONObject(i));
                tabItems.add(item);
                LiquidRequestInfo info = new LiquidRequestInfo();
                // H5 tabs load their content URL. Every other tab gets the key "category_detail"
                // plus its index (for example "category_detail2" for the third tab), its msCode
                // and its request params.
                if (LiquidRequestInfo.TYPE.H5 == item.getContentType()) {
                    info.setType(LiquidRequestInfo.TYPE.H5);//H5 页面
                    info.setUrl(item.getContentUrl());
                } else {
                    HashMap<String, String> header = new HashMap<>();
                    if (item.getRequestParams() != null)
                    for (String key : item.getRequestParams().keySet()) {
                        header.put(key, String.valueOf(item.getRequestParams().get(key)));
                    }
                    info.setKey("category_detail" + i);
                    info.setMsCode(item.getMsCode());
                    info.setParams(header);
                    info.setEnabled(true);
                }
                liquidRequestInfoList.add(info);
            }

            // Reset height of tab layout
            if (size <= 1) {
                if (tabBarLayout != null) {
                    ViewGroup.LayoutParams params = tabBarLayout.getLayoutParams();
                    if (null != params) {
                        params.height = 0;
                    } else {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    }
                    tabBarLayout.setLayoutParams(params);
                }
            }

            // The tab titles are bound before the requests so the bar and the pages line up by
            // index.
            tabBarLayout.bindData(tabItems);

            liquidTabController.setRequestInfos(liquidRequestInfoList);
            //筛选列表都就绪后，设置index
            if (currentTabIndex > 0
                    && liquidTabController.getContentLayout() != null && liquidTabController.getContentLayout().getViewPager() != null) {

                // Index 0 is the ViewPager's default page, so only a larger index moves it, and
                // only after the requests are set so the page exists.
                liquidTabController.getContentLayout().getViewPager().setCurrentItem(currentTabIndex);
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onSupportInvisible.()V", new Object[]{this});
            return;
        }
        super.onSupportInvisible();
        // Reports the page as hidden to PageTracker; onSupportVisible below reports it as shown,
        // under the same page name and SPMB.
        PageTracker.updatePageVisibility(getActivity(), UT_PAGE_NAME, false, SPMB);
    }

    @Override
    public void onSupportVisible() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onSupportVisible.()V", new Object[]{this});
            return;
        }
        super.onSupportVisible();
        PageTracker.updatePageVisibility(getActivity(), UT_PAGE_NAME, true, SPMB);
    }

    /**
     * Sends requestParams to the presenter's loadCategoryDetail; results come back through the
     * callback methods above.
     */
    private void loadData() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("loadData.()V", new Object[]{this});
            return;
        }
        ((CategoryDetailLiquid) getPresenter()).loadCategoryDetail(requestParams);
    }

}

/*
 * Builds the store tab screen: a refresh layout that holds a collapsible tab controller, whose top
 * area is a cell list fed by the presenter, whose toolbar slides in as the header collapses, and
 * whose pages are feed fragments led by a navigator cell. onCreateView wires the views in initView
 * and then calls loadData; the presenter answers through renderTopRecyclerView, processExtra and
 * requestEnd. Navigator clicks and feed scroll stops keep the navigator cell's navigatorId and the
 * feed position in step, sharing navigatorHeight and the cached navigator views. Actions that need
 * a login set a flag before logging in, so the refresh that follows a successful login can finish
 * the action.
 */
package com.taobao.tphome.homepage.fragment.maintab.store;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.view.DXNativeRecyclerView;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.foundation.TacRequest.MtopTPHTacRequest;
import com.taobao.homeai.foundation.mtop.mtopfit.MtopRequestClient;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.liquid_ext.bestpractice.CollapsingListener;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidRequestInfo;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidTabController;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidFeedListener;
import com.taobao.homeai.liquid_ext.bestpractice.MaxRecyclerView;
import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedHost;
import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedManager;
import com.taobao.homeai.liquid_ext.bestpractice.common.NavigatorClickListener;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.view.DimensionUtil;
import com.taobao.homeai.view.ErrorViewFactory;
import com.taobao.homeai.view.HPAnimationView;
import com.taobao.homeai.view.LoadingAnimationFactory;
import com.taobao.homeai.view.refresh.HPRefreshHeader;
import com.taobao.homeai.view.refresh.NestedRefreshLayout;
import com.taobao.homearch.frontpage.model.TabItem;
import com.taobao.homearch.frontpage.v1.AppBarStateChangeListener;
import com.taobao.liquid.baseui.BaseFragment;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.router.annotation.RouterRule;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.component.TBErrorView;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;

import app.bravevel.ClickListenerHolder;
import app.bravevel.FrontPageStorage;
import app.bravevel.LayoutContainer;
import app.bravevel.LoginCallback;

/**
 * The router annotation maps the store URI to this fragment.
 */
@RouterRule("homearch://m.homearch.com/store")
public class StoreFragment extends BaseFragment<StorePresenter,StorePresenter.StoreHeadCallback> implements StorePresenter.StoreHeadCallback {
    /**
     * Passed to page visibility tracking in onSupportVisible and onSupportInvisible; UT_PAGE_NAME
     * is also the default page name in exposure and the page for toolbar click events.
     */
    public static final String SPMB = "b94545146";
    public static final String UT_PAGE_NAME = "Page_WYHome_Store";

    public static final String TAG = "StoreFragment";

    /**
     * Matched case-insensitively against each item's componentName in renderTopRecyclerView;
     * COMPONENT_PRESENT is also used by getCoupon to find the present cell.
     */
    private static final String COMPONENT_ENTRANCE = "homearch_store_entrance";
    private static final String COMPONENT_PRESENT = "homearch_store_present";

    /**
     * getCoupon sends the name as serviceCode and the code as msCodes, and reads the response
     * object stored under the same code key.
     */
    private static final String LIQUID_NAME_GET_COUPON = "storeCoupon";
    private static final String MSCODE_GET_COUPON = "2022022100";

    /**
     * Namespace of the tab controller and the key for its cache key provider, which onDestroy
     * unregisters.
     */
    private static final String NAMESPACE = "storeTab";

    private View rootView;

    private FrameLayout mContainer;

    private LinearLayout mToolbarContainer;

    private View mScanView;
    private View mMembershipView;
    private View mGuideView;
    /**
     * Horizontal list inside the navigator cell of the feed that was handled last;
     * getScrollViewByCell sets it and scrollNavigatorById scrolls it.
     */
    private DXNativeRecyclerView mNavigatorView;
    /**
     * After initToolbar this also includes the 14dp top padding, so it is the toolbar's whole top
     * inset.
     */
    private int statsBarHeight;
    private HPAnimationView loadingView;
    /**
     * Lets showToolbar and hideToolBar animate only when the state really changes, since the
     * collapsing listener fires for every factor.
     */
    private boolean mShowingToolBar = false;//判断toolbar是否显示了
    private NestedRefreshLayout refreshLayout;

    /**
     * Time of the last accepted top-cell click, used for the 500 ms debounce.
     */
    private long mLastTimeStamp = 0;

    /**
     * Distance the toolbar slides in its show and hide animations.
     */
    private int mToolBarHeight = 0;

    private LiquidTabController liquidTabController;


    /**
     * Targets for the three toolbar buttons, filled from the entrance component's buttons in
     * renderTopRecyclerView.
     */
    private String mScanUrl = "";
    private String mMembershipUrl = "";
    private String mGuideUrl = "";

    private TBErrorView errorView;

    /**
     * Filled from config the first time loadData runs with it empty, then kept for later loads.
     */
    private String launchCid = "";

    /**
     * Set when a membership click led to a successful login; renderTopRecyclerView clears it and
     * repeats the click once the membership URL is known.
     */
    private boolean fromClickMembership = false;

    /**
     * Set when a present click led to a successful login; renderTopRecyclerView clears it and
     * repeats the click with the fresh present data.
     */
    private boolean fromClickGetCoupon = false;

    /**
     * One navigator list per feed, keyed by the hash code of the feed's layout container, so the
     * view tree is searched only once per feed.
     */
    private HashMap<Integer,DXNativeRecyclerView> mNavigatorViews = new HashMap<>();

    /**
     * One listener per feed RecyclerView, so each new feed response replaces the listener instead
     * of adding another one.
     */
    private HashMap<RecyclerView, RecyclerView.OnScrollListener> mScrollListeners = new HashMap<>();

    /**
     * Measured height of a feed's navigator cell, taken once on first use; it is the scroll offset
     * in scrollToPositionByNavigatorId and the visibility threshold on scroll stop.
     */
    private int navigatorHeight = 0;

    private BroadcastReceiver mLoginBroadcastReceiver = null;
    /**
     * True while a login started here is hiding the fragment; onSupportInvisible then skips the
     * login receiver, because the login callback already refreshes.
     */
    private boolean clickToLogin = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_store, null);
        // Views must exist before loadData, because presenter callbacks write into
        // topLayoutContainer, tabBarLayout and liquidTabController.
        initView();
        loadData();
        return rootView;
    }

    private void initView() {
        // Runs first, because the loading view is added to mContainer and the tab controller view
        // to refreshLayout.
        initRefreshLayout(getContext());
        initLoadingView();
        initLiquidTabController(getContext());
    }

    private void initRefreshLayout(Context context) {
        mContainer = (FrameLayout) rootView.findViewById(R.id.store_fragment_container);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshView(new HPRefreshHeader(context));
        refreshLayout.setOnPullListener(new NestedRefreshLayout.PullListener() {
            @Override
            public boolean onPull() {
                Log.e(TAG, "onRefresh:");
                // A pull reloads the header data and all tabs.
                refresh();
                return false;
            }
        });
    }

    private void initLoadingView() {
        loadingView = LoadingAnimationFactory.createLoadingAnimation(getContext());
        // A 30dp square spinner centered over the content; requestEnd hides it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil2.dp2px(30f), DensityUtil2.dp2px(30f));
        lp.gravity = Gravity.CENTER;
        mContainer.addView(loadingView, lp);
        loadingView.playAnimation();
    }

    @SuppressLint("NewApi")
    private LinearLayout initToolbar(Context context) {
        // Falls back to 24dp when the height can't be read. For example, at density 3 with a 72px
        // status bar the padding is 42, statsBarHeight becomes 114 and mToolBarHeight becomes 114
        // + 174 = 288 px.
        statsBarHeight = DensityUtil2.getStatusBarHeight(getActivity());
        if(statsBarHeight == 0) { //获取statusBarHeight失败的情况
            statsBarHeight = DensityUtil2.dp2px(24f);
        }
        final int padding = DensityUtil2.dp2px(14f);
        statsBarHeight += padding;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_store_head_toolbar, null);
        layout.setBackground(new ColorDrawable(Color.WHITE));
        // 44dp of content plus 14dp bottom padding, added to the top inset.
        mToolBarHeight = statsBarHeight + DimensionUtil.dp2px(44+14);
        layout.setPadding(padding, statsBarHeight, padding, padding);
        // Their visibility and target URLs are set later in renderTopRecyclerView, according to
        // the entrance buttons.
        mScanView = layout.findViewById(R.id.scan);
        mMembershipView = layout.findViewById(R.id.membership);
        mGuideView = layout.findViewById(R.id.guide);
        mScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackEvent(UT_PAGE_NAME,"clickScan", null);
                Nav.from(getActivity()).toUri(mScanUrl);
            }
        });

        mMembershipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackEvent(UT_PAGE_NAME,"clickMembership", null);
                // Goes through the same login check as the membership button in the top list.
                clickMembership();

            }
        });

        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackEvent(UT_PAGE_NAME,"clickGuide", null);

                Nav.from(getActivity()).toUri(mGuideUrl);

            }
        });
        return layout;
    }

    private void initLiquidTabController(Context context) {

        // Every setting below must be made on the builder before build.
        LiquidTabController.LiquidTabControllerBuilder builder = new LiquidTabController.LiquidTabControllerBuilder(getContext(), getChildFragmentManager());
        builder.setCollapsible(true);

        // The controller holds this toolbar; the collapsing listener below slides it in and out.
        mToolbarContainer = initToolbar(context);
        builder.setToolbar(mToolbarContainer);

        // Only feed hosts that are LiquidFeedFragment get the decoration; it runs on every
        // response, and addScrollListener replaces that feed's earlier listener.
        builder.setFeedListener(new LiquidFeedListener() {
            @Override
            public void onFeedHostCreated(LiquidFeedHost host) {
                if (host == null || !(host instanceof LiquidFeedFragment)) {
                    return;
                }
                final LiquidFeedFragment feedFragment = (LiquidFeedFragment) host;
                feedFragment.setResponseDecoration(new LiquidFeedFragment.ResponseDecoration() {
                    @Override
                    public void decorate(@NonNull JSONObject response, final boolean needCache, boolean isCache, boolean finishText) {
                        //添加滑动监听
                        addScrollListener(feedFragment);
                    }
                });
            }
        });

        // Cell list fed by renderTopRecyclerView, placed in the collapsible area above the tabs.
        RecyclerView view = initTopRecyclerView(context);
        view.setPadding(0, 0 ,0 ,0);
        builder.setTopView(view);

        // Must run before setTabBar, since it creates tabBarLayout.
        initTabBar(context);
        builder.setTabBar(tabBarLayout);

        builder.setNavigatorClickListener(new NavigatorClickListener() {
            @Override
            public void onNavigatorClick(@NonNull LiquidFeedFragment liquidFeedFragment, @NonNull View view, @NonNull Object[] args, @Nullable BaseCell baseCell) {
                // args[0] is the action name and args[1] the navigator id as a string.
                if ("haStoreNavigatorClicked".equalsIgnoreCase((String)args[0])){
                    // Collapses the header with animation so the feed takes the space before it
                    // scrolls.
                    liquidTabController.getView().getAppBarLayout().setExpanded(false, true);//collapse
                    String navigatorId = (String)args[1];
                    scrollToPositionByNavigatorId(liquidFeedFragment,navigatorId);
                    // Stores the chosen id in the navigator cell and rebinds it, so the selection
                    // shown follows the click.
                    if(baseCell != null && baseCell.l != null){
                        baseCell.l.put("navigatorId",navigatorId);
                        liquidFeedFragment.updateCell(baseCell);
                    }
                    if(navigatorHeight == 0){
                        navigatorHeight = liquidFeedFragment.getLayoutContainer().getCellView(baseCell).getMeasuredHeight();
                    }
                    // Sets mNavigatorView to this feed's navigator list before it is scrolled.
                    getScrollViewByCell(liquidFeedFragment.getLayoutContainer(),baseCell);

                    scrollNavigatorById(navigatorId);
                }
            }
        });

        // Built only after every builder setting above, including the namespace.
        liquidTabController = builder.setNamespace(NAMESPACE).build();
        liquidTabController.getCollapsingHelper().setAccelerate(1.0f);
        liquidTabController.getCollapsingHelper().addCollapsingListener(new CollapsingListener(){
            @Override
            public void onCollapsing(float collapsingFactor) {
                // Factors up to 0.5 hide the toolbar and factors in (0.5, 1] show it; for example
                // 0.3 hides and 0.8 shows. Values outside these ranges change nothing.
                if (collapsingFactor <= 0.5){
                    hideToolBar();
                }else if(collapsingFactor > 0.5 && collapsingFactor <= 1.0f){
                    showToolbar();
                }
            }
        });
        // Keeps the controller's collapsed flag in step with the app bar: IDLE clears it,
        // COLLAPSED sets it, and other states leave it as is.
        liquidTabController.getView().getAppBarLayout().addOnOffsetChangedListener(new AppBarStateChangeListener(){
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.e(TAG, "onStateChanged: " + state );
                if(State.IDLE == state){
                    liquidTabController.setCollapsed(false);
                }else if(State.COLLAPSED == state){
                    liquidTabController.setCollapsed(true);
                }
            }
        });
        // The whole tab controller sits inside the pull-to-refresh layout, with over-pull turned
        // off.
        refreshLayout.addView(liquidTabController.getView());
        refreshLayout.setEnableOverPull(false);
        tabBarLayout.bindViewPager(liquidTabController.getView().getViewPager());
        // processExtra may store a new limit, but it only takes effect when this runs again on the
        // next view creation.
        liquidTabController.getView().getViewPager().setOffscreenPageLimit(FrontPageStorage.getOffscreenPageLimit());
        liquidTabController.getView().getViewPager().setPadding(0,0,0, 0);

        // The cache key is bizType followed by liquidName, so "a" and "b" give "ab"; a missing
        // param adds the text "null".
        LiquidFeedManager.getInstance().registerCacheKeyProvider(NAMESPACE, new LiquidFeedFragment.CacheKeyProvider() {
            @Override
            public String provideKey(HashMap<String, String> params) {
                return params.get("bizType") + params.get("liquidName");
            }
        });
    }


    /**
     * On each scroll stop, picks the first content cell mostly in view, reads its navigatorId, and
     * when it differs from the navigator cell's id, scrolls the navigator list and rebinds the
     * navigator cell.
     */
    private void addScrollListener(final LiquidFeedFragment feedFragment){
        if(feedFragment == null){
            return;
        }
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        // The feed list is expected to use a VirtualLayoutManager.
                        VirtualLayoutManager layoutManager = (VirtualLayoutManager)feedFragment.getRecyclerView().getLayoutManager();
                        int recyclerViewOffset = layoutManager.findFirstVisibleItemPosition();
                        //滑動停止的第一个视图如果是导航栏，强制显示到第二个上
                        if(recyclerViewOffset == 0 && feedFragment.getCells().size() > 1){
                            recyclerViewOffset = 1;
                        }

                        LayoutContainer layoutContainer = feedFragment.getLayoutContainer();
                        // Cell 0 is the navigator cell, and its data holds the id that is
                        // currently selected.
                        BaseCell baseCell = (BaseCell) feedFragment.getCells().get(0);
                        if(navigatorHeight == 0){
                            navigatorHeight = layoutContainer.getCellView(baseCell).getMeasuredHeight();
                        }

                        // Makes sure mNavigatorView refers to this feed's navigator list.
                        getScrollViewByCell(feedFragment.getLayoutContainer(),baseCell);
                        if(recyclerViewOffset < feedFragment.getCells().size()){
                            BaseCell firstCell = (BaseCell) feedFragment.getCells().get(recyclerViewOffset);
                            View navigatorView = feedFragment.getLayoutContainer().getCellView(firstCell);
                            Rect rectNavigator = new Rect();
                            if(navigatorView != null){
                                navigatorView.getLocalVisibleRect(rectNavigator);
                                // A cell that shows less than the navigator height is treated as
                                // covered. For example, with navigatorHeight 120, a cell with 80
                                // px visible hands over to the next cell, if there is one.
                                if(rectNavigator.height() < navigatorHeight && recyclerViewOffset + 1 < feedFragment.getCells().size()){
                                    firstCell = (BaseCell) feedFragment.getCells().get(recyclerViewOffset + 1);
                                }
                            }
                            if (firstCell != null && firstCell.l != null) {
                                String selectId = firstCell.l.getString("navigatorId");
                                if(TextUtils.isEmpty(selectId)){
                                    selectId = "1";//selectId为空时默认给个1
                                }
                                // Case-insensitive compare, so only a real change scrolls the list
                                // and rebinds the cell.
                                if(!TextUtils.isEmpty(selectId) && !selectId.equalsIgnoreCase(baseCell.l.getString("navigatorId"))){
                                    scrollNavigatorById(selectId);

                                    baseCell.l.put("navigatorId", selectId);
                                    feedFragment.updateCell(baseCell);
                                }
                            }
                        }
                    }
                    break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        break;
                }
            }
        };
        RecyclerView feedRecyclerView = feedFragment.getRecyclerView();
        // put returns the listener stored before, which is removed so the RecyclerView never holds
        // two from this fragment.
        RecyclerView.OnScrollListener oldListener = mScrollListeners.put(feedRecyclerView, scrollListener);
        if(oldListener != null){
            feedRecyclerView.removeOnScrollListener(oldListener);
        }
        feedRecyclerView.addOnScrollListener(scrollListener);
    }


    /**
     * Searches the direct children of the cell's DXRootView for a DXNativeRecyclerView and caches
     * it per container; when the last match is used and none is found, mNavigatorView keeps its
     * earlier value.
     */
    private void  getScrollViewByCell(LayoutContainer layoutContainer,BaseCell baseCell){
        if(layoutContainer == null || baseCell == null){
            return;
        }
        if(mNavigatorViews.get(layoutContainer.hashCode()) != null){
            mNavigatorView = mNavigatorViews.get(layoutContainer.hashCode());
            return;
        }
        View view = layoutContainer.getCellView(baseCell);
        if(view != null && view instanceof DXRootView){
            DXRootView dxRootView = (DXRootView) view;
            int childCount = dxRootView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View dxView = dxRootView.getChildAt(i);
                if(dxView != null && dxView instanceof DXNativeRecyclerView){
                    mNavigatorView = (DXNativeRecyclerView) dxView;
                    mNavigatorViews.put(layoutContainer.hashCode(),mNavigatorView);
                }
            }
        }
    }

    /**
     * 
     * @param navigatorId 导航ID
     */
    private void scrollNavigatorById(final String navigatorId){
        // The navigator id is used as the list position, so "3" scrolls to item 3; the scroll is
        // posted so that it runs after any pending layout.
        if(mNavigatorView == null || TextUtils.isEmpty(navigatorId)){
            return;
        }
        int position = Integer.parseInt(navigatorId);

        final String tag = "position:"+position;
        mNavigatorView.post(new Runnable() {
            @Override
            public void run() {
                mNavigatorView.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Searches from index 1, skipping the navigator cell, for the first cell whose navigatorId
     * matches case-insensitively, and falls back to position 0. For example, with cells
     * [navigator, id 1, id 2], id "2" gives position 2.
     */
    private void scrollToPositionByNavigatorId(LiquidFeedFragment liquidFeedFragment,String navigatorId){
        if(TextUtils.isEmpty(navigatorId)){
            return;
        }
        int position = 0;
        if(liquidFeedFragment != null && liquidFeedFragment.getCells() != null && liquidFeedFragment.getCells().size() > 0){
            int size = liquidFeedFragment.getCells().size();
            for (int i = 1; i < size; i++) {
                BaseCell baseCell = (BaseCell) liquidFeedFragment.getCells().get(i);
                if(baseCell != null && baseCell.l.containsKey("navigatorId") && navigatorId.equalsIgnoreCase(baseCell.l.getString("navigatorId"))){
                    position = i;
                    break;
                }
            }
        }
        if(position >= 0 && liquidFeedFragment.getLayoutContainer() != null){
            // The navigatorHeight offset places the target below the navigator bar instead of
            // under it.
            liquidFeedFragment.getLayoutContainer().scrollToPosition(position,navigatorHeight,null);
        }
    }

    /**
     * Created in initTabBar, filled by processExtra and bound to the view pager.
     */
    private StorePageTabLayout tabBarLayout;

    private void initTabBar(Context context) {
        tabBarLayout = new StorePageTabLayout(context);
    }

    /**
     * Holds the header cells; renderTopRecyclerView sets its data and getCoupon searches and
     * updates its cells.
     */
    private LayoutContainer topLayoutContainer;
    private RecyclerView initTopRecyclerView(Context context) {
        MaxRecyclerView recyclerView = new MaxRecyclerView(context);
        getPresenter();
        // The container built here drives the MaxRecyclerView that is returned.
        LayoutContainer.CellLayoutContainerBuilder builder = new LayoutContainer.CellLayoutContainerBuilder(context,"stores_head");
        builder.setRecyclerView(recyclerView);
        builder.setCellClickListener(new ClickListenerHolder.OnCellClickListener() {
            @Override
            public void onCellClick(@NonNull View view, @NonNull Object[] args, @Nullable BaseCell cell) {
                if (args == null) {
                    return;
                }
                // Drops clicks within 500 ms of the last accepted one; the time changes only on
                // accepted clicks, so with one at 1000 ms, 1300 is dropped and 1600 is accepted.
                if(System.currentTimeMillis() - mLastTimeStamp < 500){
                    return;
                }
                mLastTimeStamp = System.currentTimeMillis();

                // args[0] names the action; other actions are ignored.
                String action = (String) args[0];
                if("haStoreFeatureButtonClicked".equalsIgnoreCase(action)){
                    clickMembership();
                }else if("haStorePresentGetter".equalsIgnoreCase(action)) {
                    // Passes the clicked cell, so its own data decides the status.
                    clickPresentGetter(cell,null);
                }
            }
        });

        topLayoutContainer = builder.build();
        return recyclerView;
    }

    /**
     * A logged-in user opens the membership URL at once; otherwise a login starts, and on success
     * refresh runs and renderTopRecyclerView repeats this click. A failed or cancelled login does
     * nothing.
     */
    private void clickMembership() {
        //是否已登录
        if (LoginManager.getInstance().isLoggedIn()) {
            Nav.from(getContext()).toUri(mMembershipUrl);
        } else {
            clickToLogin = true;
            LoginManager.getInstance().login(true, new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    fromClickMembership = true;
                    refresh();
                }

                @Override
                public void onLoginFailed() {

                }

                @Override
                public void onLoginCancelled() {

                }
            });
        }
    }

    /**
     * Reads status from the cell data, or from initCellData when no cell is given: "0" claims the
     * coupon, "1" opens jumpUrl, "2" and "3" show a toast, and any other value does nothing.
     * Without a login it logs in and flags the retry.
     */
    private void clickPresentGetter(BaseCell cell,com.alibaba.fastjson.JSONObject initCellData) {
        //是否已登录
        if (LoginManager.getInstance().isLoggedIn()) {
            JSONObject data;
            if(cell != null){
                data = cell.l;
            }else{
                data = initCellData;
            }
            String status = data.getString("status");
            if("0".equalsIgnoreCase(status)){
                // With a null cell, getCoupon finds the present cell in topLayoutContainer on its
                // own.
                getCoupon(cell);
            }else if("1".equalsIgnoreCase(status)){
                Nav.from(getContext()).toUri(data.getString("jumpUrl"));
            }else if("2".equalsIgnoreCase(status)){
                Toast.makeText(getContext(), "该券已核销", Toast.LENGTH_SHORT).show();
            }else if("3".equalsIgnoreCase(status)){
                Toast.makeText(getContext(), "该活动已失效", Toast.LENGTH_SHORT).show();
            }

        } else {
            clickToLogin = true;
            LoginManager.getInstance().login(true, new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    fromClickGetCoupon = true;
                    refresh();
                }

                @Override
                public void onLoginFailed() {

                }

                @Override
                public void onLoginCancelled() {

                }
            });
        }
    }

    /**
     * Copies each non-empty key of args into a string map, and reports the exposure under
     * pageName, or UT_PAGE_NAME when pageName is empty.
     */
    private void exposure(com.alibaba.fastjson.JSONObject data) {
        String arg1 = data.getString("arg1");
        String pageName = data.getString("pageName");
        com.alibaba.fastjson.JSONObject args = data.getJSONObject("args");
        HashMap<String, String> spmUtmArgs01 = new HashMap<String, String>();

        for(String key:args.keySet()){
            if(!TextUtils.isEmpty(key)){
                spmUtmArgs01.put(key,args.getString(key));
            }
        }
        PageTracker.trackExposure(TextUtils.isEmpty(pageName)?UT_PAGE_NAME:pageName, arg1, spmUtmArgs01);
    }




    @Override
    public void onRefresh() {
        super.onRefresh();
        // Starts the refresh animation only when it is not already running.
        if(!refreshLayout.isRefreshing()){
            refreshLayout.refreshing();
        }
    }

    /**
     * Reloads the header through the presenter and asks the controller to reload every tab.
     */
    private void refresh() {
        loadData();
        liquidTabController.refreshTabs();
    }


    @Override
    public StorePresenter createPresenter() {
        return new StorePresenter();
    }

    @Override
    public void renderTopRecyclerView(com.alibaba.fastjson.JSONArray data,boolean fromCache) {

        // The data is set before checking, so an empty array still clears the header list.
        topLayoutContainer.setData(data);

        //解析
        if(data == null || data.size() <= 0 || data.getJSONObject(0) == null || !data.getJSONObject(0).containsKey("items") || data.getJSONObject(0).getJSONArray("items") == null || data.getJSONObject(0).getJSONArray("items").size()<=0){
            return;
        }
        com.alibaba.fastjson.JSONArray items = data.getJSONObject(0).getJSONArray("items");
        int size = items.size();


        com.alibaba.fastjson.JSONObject presentGetter = null;

        for (int i = 0; i < size; i++) {
            com.alibaba.fastjson.JSONObject item = items.getJSONObject(i);
            if(item != null && COMPONENT_ENTRANCE.equalsIgnoreCase(item.getString("componentName"))   ){
                com.alibaba.fastjson.JSONArray buttons = item.getJSONArray("buttons");
                int buttonsSize = buttons == null?0:buttons.size();
                // Buttons map in order to scan, membership and guide; for example two buttons fill
                // the scan and membership URLs and hide the guide view. The scan view's visibility
                // is never changed here.
                if( buttonsSize >= 3){
                    mScanUrl = buttons.getJSONObject(0).getString("targetUrl");
                    mMembershipUrl = buttons.getJSONObject(1).getString("targetUrl");
                    mGuideUrl = buttons.getJSONObject(2).getString("targetUrl");
                    mGuideView.setVisibility(View.VISIBLE);
                    mMembershipView.setVisibility(View.VISIBLE);
                }else if(buttonsSize == 2){
                    mScanUrl = buttons.getJSONObject(0).getString("targetUrl");
                    mMembershipUrl = buttons.getJSONObject(1).getString("targetUrl");
                    mGuideView.setVisibility(View.GONE);
                    mMembershipView.setVisibility(View.VISIBLE);
                }else if(buttonsSize == 1){
                    mScanUrl = buttons.getJSONObject(0).getString("targetUrl");
                    mGuideView.setVisibility(View.GONE);
                    mMembershipView.setVisibility(View.GONE);
                }else{
                    mGuideView.setVisibility(View.GONE);
                    mMembershipView.setVisibility(View.GONE);
                }
                // Repeats a membership click that waited for login, once the URL is known.
                if(!TextUtils.isEmpty(mMembershipUrl) && fromClickMembership){
                    fromClickMembership = false;
                    clickMembership();
                }
            }
            // When several items match, the last one is kept.
            if(item != null && COMPONENT_PRESENT.equalsIgnoreCase(item.getString("componentName"))){
                presentGetter = item;
            }

        }

        // Repeats a present click that waited for login using the fresh data; a failure toast is
        // shown when no present component came back.
        if(fromClickGetCoupon){
            fromClickGetCoupon = false;
            if(presentGetter != null){
                clickPresentGetter(null,presentGetter);
            }else{
                Toast.makeText(getContext(), "领取失败", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * The error view is created and added once; later calls only show it again. Its retry shows
     * the loading view, refreshes and hides itself.
     */
    public void showErrorView() {
        if(errorView == null) {
            errorView = ErrorViewFactory.createNetworkErrorView(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    refresh();
                    errorView.setVisibility(View.GONE);
                }
            }, "TPHMallCategoryDetailActivity");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            mContainer.addView(errorView, lp);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        }
    }

    @Override
    public void requestEnd(boolean needCache,boolean isCache) {
        // Cached results don't end a pull refresh; only a network result does.
        if(!isCache && refreshLayout != null){
            refreshLayout.finishRefresh();
        }

        if (loadingView != null) {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
        // A toast asks the user to retry whenever needCache is false.
        if(!needCache){
            Toast.makeText(getContext(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Stores the offscreen limit, then builds one tab item and one request info per header tab, at
     * the same index. H5 tabs request their URL; other tabs get stringified params, the id
     * "store_content" plus the index (the third tab gets store_content2), their msCode and
     * caching. Without headerTabs the tabs stay as they are.
     */
    @Override
    public void processExtra(com.alibaba.fastjson.JSONObject extra,boolean isCache) {
        if(extra == null){
            return;
        }

        if(extra.containsKey("offscreenPageLimit")){
            FrontPageStorage.setOffscreenPageLimit(extra.getIntValue("offscreenPageLimit"));
        }

        List<TabItem> tabItems = new ArrayList<>(5);
        List<LiquidRequestInfo> infos = new ArrayList<>(5);

        com.alibaba.fastjson.JSONArray data = extra.getJSONArray("headerTabs");
        com.alibaba.fastjson.JSONArray headerTabs = data;
        if(headerTabs == null){
            return;
        }
        for (int i=0; i< headerTabs.size(); i++) {
            TabItem tabItem = new TabItem(headerTabs.getJSONObject(i));
            tabItems.add(tabItem);

            LiquidRequestInfo requestInfo = new LiquidRequestInfo();
            if (LiquidRequestInfo.TYPE.H5 == tabItem.getContentType()) {
                requestInfo.setType(LiquidRequestInfo.TYPE.H5);
                requestInfo.setUrl(tabItem.getContentUrl());
            } else {
                HashMap<String, String> params = new HashMap<>();
                Iterator<String> iterator = tabItem.getRequestParams().keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // String.valueOf turns each value into text, so a null value becomes "null".
                    params.put(key, String.valueOf(tabItem.getRequestParams().get(key)));
                }
                requestInfo.setId("store_content"+i);
                requestInfo.setMsCode(tabItem.getMsCode());
                requestInfo.setParams(params);
                requestInfo.setCacheable(true);
            }
            infos.add(requestInfo);
        }
        tabBarLayout.bindData(tabItems);
        liquidTabController.setRequestInfos(infos);

    }

    @Override
    public StorePresenter.StoreHeadCallback getUi() {
        return this;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        PageTracker.trackPageVisibility(getActivity(), UT_PAGE_NAME, false, SPMB);

        // The hide was caused by a login started here, so the receiver is skipped; the login
        // callback handles the refresh.
        if(clickToLogin){
            clickToLogin = false;
            return;
        }

        //添加登录监听
        if(mLoginBroadcastReceiver == null){
            mLoginBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LoginAction action = LoginAction.valueOf(intent.getAction());
                    switch (action) {
                        case NOTIFY_LOGIN_SUCCESS:
                            refresh();
                            break;
                        case NOTIFY_LOGOUT:
                            refresh();
                            break;
                    }
                }
            };
        }
        LoginManager.getInstance().registerReceiver(mLoginBroadcastReceiver);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        PageTracker.trackPageVisibility(getActivity(), UT_PAGE_NAME, true, SPMB);

        // Once visible again, a later hide is no longer treated as caused by a login started here.
        clickToLogin = false;

        // While visible, the login broadcast is not used.
        if(mLoginBroadcastReceiver != null){
            LoginManager.getInstance().unregisterReceiver(mLoginBroadcastReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Scroll listeners belong to feed lists of the view that is going away.
        mScrollListeners.clear();
        if(mLoginBroadcastReceiver != null){
            LoginManager.getInstance().unregisterReceiver(mLoginBroadcastReceiver);
        }
    }

    /**
     * Reads launchCid from config only while it is still empty, then asks the presenter to load
     * that channel.
     */
    private void loadData(){
        if(TextUtils.isEmpty(launchCid)){
            String linkCid = ConfigUtils.getConfig("homearch_app", "launchCid", "");
            if(!TextUtils.isEmpty(linkCid)){
                launchCid = linkCid;
            }
        }
        //网络请求
        getPresenter().loadChannel(launchCid);
    }

    private void showToolbar() {
        if(!mShowingToolBar){
            mShowingToolBar = true;
            // Makes the toolbar visible if it is INVISIBLE, then slides it down from
            // mToolBarHeight above its place over 300 ms.
            if (mToolbarContainer.getVisibility() == View.INVISIBLE) {
                mToolbarContainer.setVisibility(View.VISIBLE);
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(mToolbarContainer, "translationY", new float[]{-mToolBarHeight, 0f});
            animator.setDuration(300);
            animator.start();
        }
    }

    private void hideToolBar() {
        if(mShowingToolBar){
            mShowingToolBar = false;
            // Slides the toolbar up by mToolBarHeight over 300 ms; its visibility stays unchanged.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mToolbarContainer, "translationY", new float[]{0f, -mToolBarHeight});
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Sends the coupon request; on success it reads data.jumpUrl from the response object under
     * the code key, marks the present cell as status "1" with that URL so the next tap navigates,
     * rebinds it and opens the URL.
     */
    private void getCoupon(BaseCell baseCell){


        MtopTPHTacRequest mtopRealNameRequest = new MtopTPHTacRequest();
        mtopRealNameRequest.msCodes = MSCODE_GET_COUPON;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("serviceCode", LIQUID_NAME_GET_COUPON);
        mtopRealNameRequest.paramMap = paramMap;
        MtopRequestClient.send(mtopRealNameRequest, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object ext) {
                Log.e(TAG, "onSuccess");
                if(response != null ){
                    try {
                        if(response.getDataJsonObject() != null && response.getDataJsonObject().getJSONObject(MSCODE_GET_COUPON) != null
                                && response.getDataJsonObject().getJSONObject(MSCODE_GET_COUPON).getJSONObject("data") != null){
                            String jumpUrl = response.getDataJsonObject().getJSONObject(MSCODE_GET_COUPON).getJSONObject("data").getString("jumpUrl");
                            BaseCell clickCell = baseCell;
                            // A null cell means the click came from renderTopRecyclerView, so the
                            // first present cell in the header list is used.
                            if(clickCell == null){
                                if (topLayoutContainer != null && topLayoutContainer.getCells() != null && topLayoutContainer.getCells().size() > 0){
                                    for (BaseCell baseCell:topLayoutContainer.getCells()) {
                                        if(baseCell != null && baseCell.l != null && COMPONENT_PRESENT.equalsIgnoreCase(baseCell.l.getString("componentName"))){
                                            clickCell = baseCell;
                                            break;
                                        }
                                    }
                                }
                            }
                            clickCell.l.put("jumpUrl", jumpUrl);
                            clickCell.l.put("status","1");
                            topLayoutContainer.updateCell(clickCell);

                            Nav.from(getContext()).toUri(jumpUrl);

                        }
                    }catch (Throwable e){
                        //response异常
                        try {
                            StringBuilder sb = new StringBuilder();
                            sb.append("领取失败");
                            if(response != null 
                                    && response.getDataJsonObject() != null
                                    && response.getDataJsonObject().getJSONObject(MSCODE_GET_COUPON) != null
                                    && !TextUtils.isEmpty(response.getDataJsonObject().getJSONObject(MSCODE_GET_COUPON).getString("errorMsg"))){
                                String errorMsg = response.getDataJsonObject().getJSONObject(MSCODE_GET_COUPON).getString("errorMsg");
                                sb.append(",");
                                sb.append(errorMsg);
                            }

                            Toast.makeText(getContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            Toast.makeText(getContext(), "领取失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object ext) {
                // System errors and business errors both log the return code and show the same
                // failure toast.
                Log.e(TAG, "onSystemError:" + response.getRetCode());
                Toast.makeText(getContext(), "领取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object ext) {
                Log.e(TAG, "onError:" + response.getRetCode());
                Toast.makeText(getContext(), "领取失败", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    @Override
    public void onDestroy() {
        // Removes the cache key provider registered in initLiquidTabController before the fragment
        // is torn down.
        LiquidFeedManager.getInstance().unregisterCacheKeyProvider(NAMESPACE);
        super.onDestroy();
    }

}

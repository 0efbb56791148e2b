/*
 * Builds a new-user screen: a list of top cells sits above a tab bar and a pager of feed tabs, all
 * placed inside the root view inflated from the layout. onCreateView reads the optional item ids,
 * builds the views and then asks the presenter to load data. The presenter calls back into
 * processExtra, renderTopRecyclerView and requestEnd. processExtra turns the response's header
 * tabs into tab items and per-tab request info. Whether the tab controller is active follows both
 * the app bar's collapse state and the fragment's resume and pause calls.
 */
package com.taobao.homearch.frontpage.new_user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.CmykitComponent;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidRequestInfo;
import com.taobao.homeai.liquid_ext.bestpractice.LiquidTabController;
import com.taobao.homeai.liquid_ext.bestpractice.MaxRecyclerView;
import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedHost;
import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedManager;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homearch.R;
import com.taobao.homearch.frontpage.component.FrontPageTabLayout;
import com.taobao.homearch.frontpage.model.TabItem;
import com.taobao.homearch.frontpage.v1.AppBarStateChangeListener;
import com.taobao.liquid.baseui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bravevel.AutoPlayVideoPlugin;
import app.bravevel.LayoutContainer;
import app.bravevel.TopRecyclerBinder;

/**
 * Acts as its own presenter view, so getUi returns this and the presenter's callbacks land
 * directly on the methods below.
 */
public class NewUserFragment extends BaseFragment<NewUserPresenter, NewUserPresenter.NewUserView> implements NewUserPresenter.NewUserView {

    public static final String TAG = "NewUserFragment";
    private LiquidTabController liquidTabController;

    private ViewGroup rootView;

    private FrontPageTabLayout tabBarLayout;

    private LayoutContainer topLayoutContainer;

    /**
     * Kept from the arguments because processExtra later adds it to every non-H5 tab's request
     * params, as well as handing it to the presenter.
     */
    private String itemIds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments or no such key this stays null; the presenter then leaves it out, but
        // processExtra still puts a null value under itemIds.
        itemIds = args != null ? args.getString("itemIds") : null;
        // Inflated with no parent, so the layout's root layout params are not applied here; views
        // are added to rootView by hand below.
        rootView = (ViewGroup) inflater.inflate(R.layout.new_user_zone, null);
        rootView.setBackgroundColor(Color.WHITE);
        // The views must exist before loadData, because the presenter's callbacks write straight
        // into topLayoutContainer, tabBarLayout and liquidTabController.
        initView(getContext());
        // Set before loadData so the first request already carries the ids.
        getPresenter().setItemIds(itemIds);
        getPresenter().loadData();
        return rootView;
    }

    private void initView(Context context) {
        initLiquidTabController(context);
        initToolbar(context);
    }

    private void initLiquidTabController(Context context) {
        LiquidTabController.LiquidTabControllerBuilder liquidTabControllerBuilder = new LiquidTabController.LiquidTabControllerBuilder(getContext(), getChildFragmentManager());
        // The top view is created before initTabBar, and both are handed to the builder before
        // build(); the controller's container only exists after build.
        liquidTabControllerBuilder.prepare();
        liquidTabControllerBuilder.setTopView(initTopRecyclerView(context));
        initTabBar(context);
        liquidTabControllerBuilder.setTabBar(tabBarLayout);
        liquidTabControllerBuilder.addPlugin(AutoPlayVideoPlugin.class);
        liquidTabControllerBuilder.addPlugin(CmykitComponent.class);
        liquidTabController = liquidTabControllerBuilder.build();
        // Expanding the app bar makes the tabs inactive and collapsing makes them active; any
        // state in between changes nothing.
        liquidTabController.getTabContainer().getAppBarLayout().addOnOffsetChangedListener(
                new AppBarStateChangeListener() {
                    @Override
                    public void onStateChanged(AppBarLayout appBarLayout, State state) {
                        Log.e(TAG, "onStateChanged: " + state);
                        if (State.EXPANDED == state) {
                            liquidTabController.setActive(false);
                        } else if (State.COLLAPSED == state) {
                            liquidTabController.setActive(true);
                        }
                    }
                }
        );
        // The tab container is added to the root only after build, and the pager is only reachable
        // from it then, which is why binding waits until here.
        rootView.addView(liquidTabController.getTabContainer());
        tabBarLayout.bindViewPager(liquidTabController.getTabContainer().getViewPager());
        // The provider is set on the shared manager instance, so the key rule applies beyond this
        // fragment.
        LiquidFeedManager.getInstance().setCacheKeyProvider(createCacheKeyProvider());
    }

    private static LiquidFeedFragment.CacheKeyProvider createCacheKeyProvider() {
        return new LiquidFeedFragment.CacheKeyProvider() {
            @Override
            public String getCacheKey(HashMap<String, String> liquidRequestParams) {
                return liquidRequestParams.get("bizType") + liquidRequestParams.get("liquidName");
            }
        };
    }

    private void initToolbar(Context context) {
        // The back button lives in the inflated layout, so this needs rootView to be inflated
        // already.
        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }


    private void initTabBar(Context context) {
        tabBarLayout = new FrontPageTabLayout(context);
        tabBarLayout.setCategorySelectListener(
                new FrontPageTabLayout.CategorySelectListener() {
                    @Override
                    public void onTabSelected(int position, TabItem item) {
                        // Re-selecting the page the pager already shows does nothing, so the app
                        // bar and feed scroll positions are kept.
                        if (position == liquidTabController.getTabContainer().getViewPager().getCurrentItem()) {
                            return;
                        }
                        // Collapses the app bar with animation, which through the offset listener
                        // also marks the controller active, then scrolls every feed host back to
                        // its top.
                        liquidTabController.getTabContainer().getAppBarLayout().setExpanded(false, true);
                        for (LiquidFeedHost feedHost : liquidTabController.getFeedHosts()) {
                            feedHost.scrollToTop();
                        }
                    }
                }
        );
    }


    private RecyclerView initTopRecyclerView(Context context) {
        // Item animations are turned off, so re-rendered top cells change in place.
        RecyclerView topRecyclerView = new MaxRecyclerView(context);
        topRecyclerView.setItemAnimator(null);
        LayoutContainer.CellLayoutContainerBuilder cellLayoutContainerBuilder = new LayoutContainer.CellLayoutContainerBuilder(context, "new_user");
        cellLayoutContainerBuilder.setRecyclerView(topRecyclerView);
        TopRecyclerBinder topRecyclerBinder = new TopRecyclerBinder();
        cellLayoutContainerBuilder.setBinder(topRecyclerBinder);
        topLayoutContainer = cellLayoutContainerBuilder.build();
        // The binder gets the container only after it is built, since the builder needed the
        // binder first.
        topRecyclerBinder.bindContainer(topLayoutContainer);
        return topRecyclerView;
    }

    private void refresh() {
        getPresenter().loadData();
        liquidTabController.refresh();
    }

    @Override
    public void renderTopRecyclerView(JSONArray topCellData, boolean hasNext) {
        topLayoutContainer.renderData(topCellData);
    }

    @Override
    public void processExtra(JSONObject extraJsonObject, boolean hasNext) {
        if (extraJsonObject == null) {
            return;
        }
        List<TabItem> tabItems = new ArrayList<>(5);
        List<LiquidRequestInfo> liquidRequestInfos = new ArrayList<>(5);
        // A missing extra or a missing headerTabs key leaves the tab bar and the controller with
        // no tabs bound.
        JSONArray tabArray = extraJsonObject.getJSONArray("headerTabs");
        if (tabArray == null) {
            return;
        }
        for (int i = 0; i < tabArray.size(); i++) {
            TabItem item = new TabItem(tabArray.getJSONObject(i));
            tabItems.add(item);
            LiquidRequestInfo liquidRequestInfo = new LiquidRequestInfo();
            // H5 tabs carry only a URL; every other tab gets an id, a code and params, and is
            // enabled.
            if (LiquidRequestInfo.TYPE.H5 == item.getContentType()) {
                liquidRequestInfo.setType(LiquidRequestInfo.TYPE.H5);
                liquidRequestInfo.setUrl(item.getContentUrl());
            } else {
                HashMap<String, String> params = new HashMap<>();
                // Each param value is turned into text with String.valueOf, so a null value
                // becomes "null".
                for (String key : item.getRequestParams().keySet()) {
                    params.put(key, String.valueOf(item.getRequestParams().get(key)));
                }
                // Added after the copy, so it overrides any itemIds key the tab sent.
                params.put("itemIds", itemIds);
                // Ids follow the tab's index, e.g. the third tab gets "new_user2".
                liquidRequestInfo.setId("new_user" + i);
                liquidRequestInfo.setMsCode(item.getMsCode());
                liquidRequestInfo.setParams(params);
                liquidRequestInfo.setEnabled(true);
            }
            liquidRequestInfos.add(liquidRequestInfo);
        }
        // Tab items and request infos are built in the same loop, so tab i and request i stay
        // matched when both are bound.
        tabBarLayout.bindData(tabItems);
        liquidTabController.bindRequestInfos(liquidRequestInfos);
    }

    @Override
    public void requestEnd(boolean success) {
        if (!success) {
            Toast.makeText(getContext(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because destroy can arrive without onCreateView having built the controller.
        if (liquidTabController != null) {
            liquidTabController.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause: the top cells and tabs are visible and active only while the
        // fragment is resumed.
        if (topLayoutContainer != null) {
            topLayoutContainer.setPageVisible(true);
        }
        if (liquidTabController != null) {
            liquidTabController.setActive(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (topLayoutContainer != null) {
            topLayoutContainer.setPageVisible(false);
        }
        if (liquidTabController != null) {
            liquidTabController.setActive(false);
        }
    }

    /**
     * 专场曝光
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reports the page as shown here and as hidden in onSupportInvisible, with the same page
        // name and id both times.
        PageTracker.trackPageVisibility(_mActivity, "NewUserZone", true, "b87774278");
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        PageTracker.trackPageVisibility(_mActivity, "NewUserZone", false, "b87774278");
    }

    @Override
    public NewUserPresenter createPresenter() {
        return new NewUserPresenter();
    }

    @Override
    public NewUserPresenter.NewUserView getUi() {
        return this;
    }

    public void showErrorView() {

    }

    public void showLoading() {

    }
}

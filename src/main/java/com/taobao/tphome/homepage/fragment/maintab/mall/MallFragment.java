/*
 * Builds a category tab page. The layout is a pull-to-refresh container that wraps a second layout
 * holding a search bar, a scan button and a panel. A Liquid feeds controller fills that panel.
 * Pulling down asks the controller for the first page again, and every response it returns ends
 * the refresh animation. Showing and hiding the tab are reported to the page tracker. The setup
 * steps must run in a fixed order: the refresh container before the sub layout, and the panel
 * before the controller.
 */
package com.taobao.tphome.homepage.fragment.maintab.mall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.view.refresh.HPRefreshHeader;
import com.taobao.homeai.view.refresh.NestedRefreshLayout;
import com.taobao.router.annotation.RouterRule;
import com.taobao.tphome.R;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.HashMap;

import me.yokeyword.fragmentation.SupportFragment;

@RouterRule("homearch://m.homearch.com/mall")
public class MallFragment extends SupportFragment {

    private static final String TAG = "MallFragment";

    private static final String LIQUID_NAME = "classification_home";
    private static final String MSCODE = "2022030103";
    private static final String URL_SEARCH = "https://m.homearch.com/searchHome"; //搜索地址
    private static final String URL_SCAN = "https://m.sylavia.com/scancode"; //扫码地址

    private static final String UT_PAGE_NAME = "Page_cateTab_indexPage";
    private static final String SPMB = "cateTab";

    private LiquidFeedsController mLiquidFeedView; //信息流view
    private FrameLayout mPanel;
    private NestedRefreshLayout refreshLayout;

    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent; the fragment framework attaches the returned view
        // to the container.
        mRootView = inflater.inflate(R.layout.fragment_mall, null);
        // This must run before initSubView, which adds its layout into refreshLayout and would
        // fail if refreshLayout were still null.
        initRefreshLayout();
        initSubView();
        return mRootView;
    }

    private void initView(View rootView) {
        if (rootView == null) return;
        mPanel = rootView.findViewById(R.id.panel);
        View searchBar = rootView.findViewById(R.id.search_bar);
        // A reported status bar height of 0 falls back to 24dp so the search bar still sits below
        // the status bar. For example, a height of 0 with the 9dp padding gives a top margin of
        // 24dp + 9dp = 33dp.
        int statusH = DensityUtil2.getStatusBarHeight(getActivity());
        if (statusH == 0) {
            statusH = DensityUtil2.dp2px(24.0F);
        }
        int padding = DensityUtil2.dp2px(9.0F);
        // The cast requires the search bar's parent in fragment_mall_sub to be a LinearLayout;
        // with any other parent it throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchBar.getLayoutParams();
        lp.topMargin = statusH + padding;
        lp.bottomMargin = padding;
        searchBar.setLayoutParams(lp);
        rootView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackClick(UT_PAGE_NAME, "search", null);
                Nav.from(getContext()).toUri(URL_SEARCH);
            }
        });
        rootView.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.trackClick(UT_PAGE_NAME, "scan", null);
                Nav.from(getContext()).toUri(URL_SCAN);
            }
        });
        // This runs last because the feeds controller uses mPanel as its container, and mPanel is
        // only set a few lines above.
        initPanel();
    }

    private void initSubView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_mall_sub, null);
        initView(layout);
        // The sub layout becomes the refresh container's content, so pulling acts on the search
        // bar and the feed together.
        refreshLayout.addView(layout);
    }

    private void initRefreshLayout() {
        refreshLayout = mRootView.findViewById(R.id.refresh_container);
        refreshLayout.setRefreshView(new HPRefreshHeader(getContext()));
        refreshLayout.setOnPullListener(new NestedRefreshLayout.PullListener() {
            @Override
            public boolean onPull() {
                Log.e(TAG, "onRefresh:");
                // Only the request is started here; the refresh indicator is stopped later by the
                // response listener set in initPanel.
                refresh();
                return false;
            }
        });
    }

    private void refresh() {
        // The null check makes a pull before initPanel has built the controller do nothing.
        if (mLiquidFeedView != null) {
            mLiquidFeedView.requestFirstPage();
        }
    }

    private void initPanel() {
        LiquidFeedsController.FeedsBuilder builder = new LiquidFeedsController.FeedsBuilder(LIQUID_NAME, MSCODE);
        HashMap<String, String> params = new HashMap<>(); //参数
        params.put("liquidName", LIQUID_NAME);
        builder.setNetStrategy(NetStrategy.CACHE_NET);

        // The provider ignores popParam and always returns the same fixed name that was also put
        // into params.
        builder.setParamProvider(new LiquidFeedsController.ParamProvider() {
            @Override
            public String getLiquidName(HashMap<String, String> popParam) {
                return LIQUID_NAME;
            }
        });
        builder.setContainer(mPanel);

        builder.setParams(params);

        builder.setEnabled(true);
        // All builder settings must be made before build(); the listeners below are set on the
        // built controller.
        mLiquidFeedView = builder.build();

        // item clicks are not handled on this page
        mLiquidFeedView.setItemClickListener(new LiquidFeedsController.ItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull Object[] objects, @Nullable BaseCell cell) {
            }
        });
        // This runs for every response, first page or later, and ends the pull refresh that
        // refresh() started.
        mLiquidFeedView.setResponseListener(new LiquidFeedsController.ResponseListener() {
            @Override
            public void onResponse(@NonNull JSONObject jsonObject, boolean first, boolean hasMore, boolean last) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Together with onSupportVisible, this reports each hide and show of the tab under the
        // same page name and spm value.
        PageTracker.trackPageVisibility(getActivity(), UT_PAGE_NAME, false, SPMB);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        PageTracker.trackPageVisibility(getActivity(), UT_PAGE_NAME, true, SPMB);
    }
}

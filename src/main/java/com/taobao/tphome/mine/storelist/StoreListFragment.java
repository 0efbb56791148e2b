/*
 * Builds the saved-store screen in code: a RecyclerView driven by a liquid LayoutContainer, with
 * an empty-state text centered over it. The presenter feeds pages back through the StoreListView
 * methods; each page is appended to mShown and the whole array is handed to the container again.
 * mNoMore gates next-page loads: it is set before a load starts and reset from the presenter's
 * answer, so scrolling starts at most one next-page load until the presenter answers.
 */
package com.taobao.tphome.mine.storelist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.taobao.liquid.baseui.BaseFragment;
import com.taobao.router.annotation.RouterRule;
import com.taobao.tphome.R;

import app.bravevel.LayoutContainer;

/**
 * The user's saved stores (我的门店), nearest first: {@link StoreListPresenter} loads the first page
 * when the page opens and the next one when the list is scrolled to its end.
 */
@RouterRule("https://m.homearch.com/mine/stores")
public class StoreListFragment extends BaseFragment<StoreListPresenter, StoreListView> implements StoreListView {

    /**
     * Every module shown so far, across all pages.
     */
    private final JSONArray mShown = new JSONArray();
    private LayoutContainer mContainer;
    private TextView mEmptyView;
    private boolean mNoMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(0xFFFFFFFF);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) being false means the list is at its bottom.
                if (!mNoMore && !view.canScrollVertically(1)) {
                    mNoMore = true; // until the next page says whether there are more
                    getPresenter().loadNextPage();
                }
            }
        });
        root.addView(list, new FrameLayout.LayoutParams(-1, -1));
        mEmptyView = new TextView(inflater.getContext());
        mEmptyView.setText(R.string.store_list_empty);
        mEmptyView.setVisibility(View.GONE);
        root.addView(mEmptyView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        // Built before the first load is asked for, since the render methods write into it.
        mContainer = new LayoutContainer.CellLayoutContainerBuilder(inflater.getContext(),
                getPresenter().getLiquidName()).setRecyclerView(list).build();
        getPresenter().loadFirstPage();
        return root;
    }

    @Override
    public StoreListPresenter createPresenter() {
        return new StoreListPresenter();
    }

    @Override
    public StoreListView getUi() {
        return this;
    }

    @Override
    public void showEmptyView() {
        // No stores means no next page either, so scrolling to the end loads nothing.
        mNoMore = true;
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void renderFirstPage(JSONArray data) {
        // Clearing first makes the first page replace what was shown instead of adding to it.
        mShown.clear();
        renderNextPage(data);
    }

    @Override
    public void renderNextPage(JSONArray data) {
        // A null page adds nothing but still hides the empty text and sets the data again.
        if (data != null) {
            mShown.addAll(data);
        }
        mEmptyView.setVisibility(View.GONE);
        mContainer.setData(mShown);
    }

    @Override
    public void showLoadMoreEnd(boolean noMore) {
        mNoMore = noMore;
    }

    @Override
    public void onRefreshFailed() {
        Toast.makeText(getContext(), R.string.store_list_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMoreFailed() {
        // Lets the next scroll to the end ask for a page again.
        mNoMore = false;
        Toast.makeText(getContext(), R.string.store_list_failed, Toast.LENGTH_SHORT).show();
    }
}

package com.taobao.tphome.mine.storelist;

import com.alibaba.fastjson.JSONArray;
import com.taobao.liquid.baseui.LiquidCallback;

/**
 * The saved-store list screen, as {@link StoreListPresenter} drives it page by page.
 */
public interface StoreListView extends LiquidCallback {
    void showEmptyView();

    /** The first page's modules (data[] of the reply). */
    void renderFirstPage(JSONArray data);

    void renderNextPage(JSONArray data);

    /** noMore: the last page has been shown. */
    void showLoadMoreEnd(boolean noMore);

    void onRefreshFailed();

    void onLoadMoreFailed();
}

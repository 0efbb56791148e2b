package com.taobao.detail.rate.model.itemrates.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply of mtop.taobao.rate.detaillist.get: one page of an item's reviews.
 */
public class RateItemsResponse extends BaseOutDo {
    private RateItemsResponseData data;

    @Override
    public RateItemsResponseData getData() {
        return data;
    }

    public void setData(RateItemsResponseData data) {
        this.data = data;
    }
}

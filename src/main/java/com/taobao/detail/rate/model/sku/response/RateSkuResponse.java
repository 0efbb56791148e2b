package com.taobao.detail.rate.model.sku.response;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply of mtop.taobao.rate.skuFilter.get: the item's SKU filters.
 */
public class RateSkuResponse extends BaseOutDo {
    private JSONObject data;

    @Override
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}

/*
 * Wraps the garden reply for the mtop SDK. getData overrides BaseOutDo's with a narrower return
 * type, so callers need no cast.
 */
package com.taobao.detail.rate.model.itemrates.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply of mtop.taobao.scene.shop.card: the shop's buyer garden.
 */
public class RateGardenResponse extends BaseOutDo {
    private RateGardenResponseData data;

    @Override
    public RateGardenResponseData getData() {
        return data;
    }

    public void setData(RateGardenResponseData data) {
        this.data = data;
    }
}

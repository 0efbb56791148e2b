package com.taobao.detail.rate.model.piclist.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of mtop.taobao.rate.picview.get, its data bound to {@link RatePicListResponseData}.
 */
public class RatePicListResponse extends BaseOutDo {
    private RatePicListResponseData data;

    @Override
    public RatePicListResponseData getData() {
        return data;
    }

    public void setData(RatePicListResponseData data) {
        this.data = data;
    }
}

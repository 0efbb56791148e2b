package com.taobao.detail.rate.model.item;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The items under reviews ("ids": comma-separated item ids), asked of the review operation API
 * with page id "123501".
 */
public class ItemInfoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.rate.operation.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String pageId;
    private String params;

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setParams(Map<String, String> params) {
        this.params = JSON.toJSONString(params);
    }
}

package com.taobao.detail.rate.model.albumEntry;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The buyer album of an item, asked of the review operation API by page id ("30901" the list's
 * entry card, "29901" the album pictures) with the page's params as JSON.
 */
public class AlbumEntryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.rate.operation.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String pageId;
    private String params;

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setParams(Map<String, ?> params) {
        this.params = JSON.toJSONString(params);
    }
}

package com.sylavia.share.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * What a share carries: the business type, the page URL the share link opens, the content title,
 * and the back-flow card (picture and title) shown to whoever opens the link.
 */
public class ShareParams {
    private final String bizType;
    private final String originUrl;
    private final String contentTitle;
    private final String backFlowPic;
    private final String backFlowTitle;

    public ShareParams(String bizType, String originUrl, String contentTitle, String backFlowPic, String backFlowTitle) {
        this.bizType = bizType;
        this.originUrl = originUrl;
        this.contentTitle = contentTitle;
        this.backFlowPic = backFlowPic;
        this.backFlowTitle = backFlowTitle;
    }

    /**
     * Reads {bizType, originUrl, contentTitle, shareBackData: {backFlowPic, backFlowTitle}}, where
     * shareBackData may also be that object's JSON text. Empty text gives empty params.
     */
    public static ShareParams parseFromJson(String json) {
        JSONObject o = TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
        o = o != null ? o : new JSONObject();
        Object back = o.get("shareBackData");
        JSONObject b = back instanceof String ? JSON.parseObject((String) back) : o.getJSONObject("shareBackData");
        b = b != null ? b : new JSONObject();
        return new ShareParams(o.getString("bizType"), o.getString("originUrl"), o.getString("contentTitle"),
                b.getString("backFlowPic"), b.getString("backFlowTitle"));
    }

    /** A share needs its business type and the URL to open. */
    public boolean isValidate() {
        return !TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(originUrl);
    }

    public String getBizType() {
        return bizType;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public BackflowParams getShareBackData() {
        return new BackflowParams(backFlowPic, backFlowTitle);
    }
}

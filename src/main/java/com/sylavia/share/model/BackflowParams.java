package com.sylavia.share.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * The back-flow card of a share: the picture and title shown to whoever opens the share token.
 * Sent with the share-create request as JSON text and read back from the share info.
 */
public class BackflowParams {
    private final String backFlowPic;
    private final String backFlowTitle;

    public BackflowParams(String backFlowPic, String backFlowTitle) {
        this.backFlowPic = backFlowPic;
        this.backFlowTitle = backFlowTitle;
    }

    /** The card needs at least its title to be shown. */
    public boolean isValidate() {
        return !TextUtils.isEmpty(backFlowTitle);
    }

    public String getBackFlowPic() {
        return backFlowPic;
    }

    public String getBackFlowTitle() {
        return backFlowTitle;
    }

    /** {"backFlowPic": ..., "backFlowTitle": ...}; missing values are left out. */
    public String toJsonString() {
        JSONObject o = new JSONObject();
        if (backFlowPic != null) {
            o.put("backFlowPic", backFlowPic);
        }
        if (backFlowTitle != null) {
            o.put("backFlowTitle", backFlowTitle);
        }
        return o.toJSONString();
    }
}

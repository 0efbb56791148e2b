package com.taobao.detail.rate.model.interact;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Marks a target as not useful for the signed-in user (namespace 2000: a review).
 */
public class RateDislikeAddRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.social.dislike.add";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private long targetId;
    private long namespace;

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setNamespace(long namespace) {
        this.namespace = namespace;
    }
}

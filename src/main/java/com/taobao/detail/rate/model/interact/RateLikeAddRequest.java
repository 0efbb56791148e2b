package com.taobao.detail.rate.model.interact;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Likes a target (namespace 1000 a review, 1321 a picture, 1322 a video) for the signed-in user.
 */
public class RateLikeAddRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.social.like.add";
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

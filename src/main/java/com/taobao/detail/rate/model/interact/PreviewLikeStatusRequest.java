package com.taobao.detail.rate.model.interact;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for like counts and the user's like state, or comment counts, of many targets at once.
 * options is a JSON object keyed by namespace: {targetIds, likeCount, likeStatus, likeNamespace}
 * or {targetIds, commentNamespace}.
 */
public class PreviewLikeStatusRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.social.interact.batch.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String options;

    public void setOptions(String options) {
        this.options = options;
    }
}

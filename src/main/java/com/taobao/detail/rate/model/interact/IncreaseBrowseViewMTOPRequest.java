package com.taobao.detail.rate.model.interact;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Counts one view of a target (a review, namespace 9000 or the entry's browse namespace), with
 * the spm of the page that showed it.
 */
public class IncreaseBrowseViewMTOPRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.social.browse.increase";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private long targetId;
    private long namespace;
    private String spmCnt;

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setNamespace(long namespace) {
        this.namespace = namespace;
    }

    public void setSpmCnt(String spmCnt) {
        this.spmCnt = spmCnt;
    }
}

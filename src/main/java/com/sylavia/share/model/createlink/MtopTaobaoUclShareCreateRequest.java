package com.sylavia.share.model.createlink;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Creates a share token for a page: mtop.taobao.ucl.share.create 1.0. The reply's data.model is
 * the token text to paste, of the form "…¥hn_<id>¥…".
 */
public class MtopTaobaoUclShareCreateRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.ucl.share.create";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String bizType;
    private String nameSpace;
    private String originUrl;
    /** JSON text of the back-flow card. */
    private String shareBackData;
    private String contentTitle;

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setShareBackData(String shareBackData) {
        this.shareBackData = shareBackData;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }
}

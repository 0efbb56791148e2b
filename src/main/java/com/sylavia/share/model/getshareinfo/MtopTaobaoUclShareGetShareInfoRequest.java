package com.sylavia.share.model.getshareinfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Resolves a share token found on the clipboard: mtop.taobao.ucl.share.getshareinfo 1.0. The
 * reply's data.model is the share's JSON text (bizType, originUrl, contentTitle, shareBackData).
 */
public class MtopTaobaoUclShareGetShareInfoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.ucl.share.getshareinfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /** The token's id, the part between "¥hn_" and "¥". */
    private String shareUrl;

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}

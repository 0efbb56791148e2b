package com.taobao.homeai.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Binds the decoration needs a new user picked before signing in to the signed-in account.
 */
public class BENMtopRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.tphome.explore.need.bind";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
}

package com.taobao.tphome.growth.utils;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Activation / launch report of the install channel: type is 1 first active, 2 first login,
 * 5 repeat active; extra is a JSON object (adt, oaid, imei).
 */
public class MtopTaobaoDragonliChannelReportRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.dragonli.channel.report";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private int type;
    private String extra;

    public void setType(int type) {
        this.type = type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

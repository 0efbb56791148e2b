/*
 * Describes the parameters of one MTOP call: the API name, version and two flags for ecode and
 * session, plus the seller, type, scene, content count and elite fields sent with it. Every member
 * is a plain getter or setter, so the object only holds state that a caller fills in before
 * handing it on.
 */
package com.taobao.detail.rate.model.itemrates.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RateGardenRequest implements IMTOPDataObject {
    /**
     * These four call settings are instance fields with setters rather than constants, so a single
     * request object can be pointed at another API name or version.
     */
    private String API_NAME = "mtop.taobao.scene.shop.card";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String sellerId;    // 卖家Id
    private String type;
    private String sceneId; // 场景id
    private String contentNum;
    /**
     * Starts as true, so a caller that never calls setElite sends elite as true.
     */
    private boolean elite = true;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getContentNum() {
        return contentNum;
    }

    public void setContentNum(String contentNum) {
        this.contentNum = contentNum;
    }

    public boolean isElite() {
        return elite;
    }

    public void setElite(boolean elite) {
        this.elite = elite;
    }
}

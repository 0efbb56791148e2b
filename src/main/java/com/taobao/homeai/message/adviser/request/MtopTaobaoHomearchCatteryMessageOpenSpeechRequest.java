/*
 * Holds the description of one mtop call as a plain data object: its API name, version and two
 * flags, plus the seller id and cid request parameters. Every getter and setter reads or writes
 * its field directly, unless $ipChange is set. In that case the call is forwarded with a signature
 * string and the field is left untouched. Nothing in the class checks or converts values, so
 * callers own their validity.
 */
package com.taobao.homeai.message.adviser.request;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoHomearchCatteryMessageOpenSpeechRequest implements IMTOPDataObject {
    /**
     * When set, every accessor below forwards to this object instead of touching the fields.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * These per-instance defaults can each be replaced through the matching setter.
     */
    private String API_NAME = "mtop.taobao.homearch.cattery.message.openSpeech";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Returns 0 until setSellerId is called, because the field starts at 0.
     */
    public long getSellerId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The forwarded result comes back as an Object and is unboxed through
            // Number.longValue, so it must be a Number or a ClassCastException follows.
            return ((Number) ipChange.ipc$dispatch("getSellerId.()J", new Object[]{this})).longValue();
        }
        return this.sellerId;
    }

    public void setSellerId(long sellerId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The long is boxed because dispatch takes its arguments as an Object array.
            ipChange.ipc$dispatch("setSellerId.(J)V", new Object[]{this, new Long(sellerId)});
            return;
        }
        this.sellerId = sellerId;
    }

    /**
     * Returns null until setCid is called.
     */
    public String getCid() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCid.()Ljava/lang/String;", new Object[]{this});
        }
        return this.cid;
    }

    public void setCid(String cid) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCid.(Ljava/lang/String;)V", new Object[]{this, cid});
            return;
        }
        this.cid = cid;
    }

    /**
     * Field initializers run during construction wherever they appear in the class, so every new
     * instance starts with sellerId 0 and cid null.
     */
    private long sellerId = 0;
    private String cid = null;

    /**
     * Defaults to the openSpeech API name set at field declaration.
     */
    public String getAPI_NAME() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getAPI_NAME.()Ljava/lang/String;", new Object[]{this});
        }
        return this.API_NAME;
    }

    public void setAPI_NAME(String apiName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAPI_NAME.(Ljava/lang/String;)V", new Object[]{this, apiName});
            return;
        }
        this.API_NAME = apiName;
    }

    public String getVERSION() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getVERSION.()Ljava/lang/String;", new Object[]{this});
        }
        return this.VERSION;
    }

    public void setVERSION(String version) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setVERSION.(Ljava/lang/String;)V", new Object[]{this, version});
            return;
        }
        this.VERSION = version;
    }

    public boolean isNEED_ECODE() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // Here the forwarded result must be a Boolean to be unboxed.
            return ((Boolean) ipChange.ipc$dispatch("isNEED_ECODE.()Z", new Object[]{this})).booleanValue();
        }
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean needEcode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The flag is boxed into a Boolean for the Object-array dispatch.
            ipChange.ipc$dispatch("setNEED_ECODE.(Z)V", new Object[]{this, new Boolean(needEcode)});
            return;
        }
        this.NEED_ECODE = needEcode;
    }

    public boolean isNEED_SESSION() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isNEED_SESSION.()Z", new Object[]{this})).booleanValue();
        }
        return this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean needSession) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setNEED_SESSION.(Z)V", new Object[]{this, new Boolean(needSession)});
            return;
        }
        this.NEED_SESSION = needSession;
    }
}

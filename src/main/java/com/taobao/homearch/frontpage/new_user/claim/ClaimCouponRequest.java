/*
 * Carries the parameters of a benefit-claim call as a plain bean: the claim handler fills it from
 * a cell's claimCouponParams JSON through these setters and passes it to MtopBusiness.build to
 * send the request.
 */
package com.taobao.homearch.frontpage.new_user.claim;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ClaimCouponRequest implements IMTOPDataObject {

    /**
     * The API name, version and the two flags are ordinary fields with setters, so a JSON key of
     * the same name in claimCouponParams replaces these defaults when the object is parsed.
     */
    private String API_NAME  = "mtop.taobao.homearch.cattery.benefit.receive";
    /**
     * 版本
     */
    private String VERSION   = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Keys absent from the parsed JSON keep these defaults, zero for activityId and null for every
     * string field below, so the request goes out with whatever subset the cell supplied.
     */
    private long    activityId = 0;

    private String asac         = null;

    private String planId = null;

    private String benefitCode = null;

    private String type = null;

    private String benefitId = null;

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

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getAsac() {
        return asac;
    }

    public void setAsac(String asac) {
        this.asac = asac;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getBenefitCode() {
        return benefitCode;
    }

    public void setBenefitCode(String benefitCode) {
        this.benefitCode = benefitCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBenefitId() {
        return benefitId;
    }

    public void setBenefitId(String benefitId) {
        this.benefitId = benefitId;
    }
}

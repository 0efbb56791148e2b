/*
 * Carries the five strings a share needs as a mutable bean: an id, a title, a description, a cover
 * and a target URL. No field is checked or normalised, so a cover or link starting with "//" stays
 * that way unless it is passed through DisplayUtil.normalizeUrl.
 */
package com.taobao.detail.rate.model.itemrates.entity;

/**
 * What sharing a review sends.
 */
public class ShareInfo {
    private String businessId;
    private String title;
    private String desc;
    private String cover;
    private String targetUrl;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}

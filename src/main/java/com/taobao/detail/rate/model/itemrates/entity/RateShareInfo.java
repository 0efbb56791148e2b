package com.taobao.detail.rate.model.itemrates.entity;

/**
 * Where a review is shared and shown in full: its detail page.
 */
public class RateShareInfo {
    private String shareURL;
    private String shareCover;

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public void setShareCover(String shareCover) {
        this.shareCover = shareCover;
    }
}

package com.taobao.detail.rate.model.itemrates.entity;

import java.util.List;

/**
 * The buyers whose reviews are the default (folded) ones: their count and avatars.
 */
public class UserFoldInfo {
    private String defaultRateCount;
    private List<String> defaultRateHeadPics;

    public String getDefaultRateCount() {
        return defaultRateCount;
    }

    public void setDefaultRateCount(String defaultRateCount) {
        this.defaultRateCount = defaultRateCount;
    }

    public List<String> getDefaultRateHeadPics() {
        return defaultRateHeadPics;
    }

    public void setDefaultRateHeadPics(List<String> defaultRateHeadPics) {
        this.defaultRateHeadPics = defaultRateHeadPics;
    }
}

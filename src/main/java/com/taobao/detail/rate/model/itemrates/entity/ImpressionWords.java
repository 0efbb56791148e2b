package com.taobao.detail.rate.model.itemrates.entity;

/**
 * An impression word of a review.
 */
public class ImpressionWords {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

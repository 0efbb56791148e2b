/*
 * Mutable holder of one item's display fields, with one getter and setter each and no validation.
 * Every field is a string and stays null until set.
 */
package com.taobao.detail.rate.model.itemrates.entity;

/**
 * An item shown under a review in the viewer.
 */
public class ItemInfo {
    private String itemId;
    private String title;
    private String imageUrl;
    private String detailUrl;
    /**
     * The price is kept as text as received, so formatting or arithmetic belongs to the caller.
     */
    private String price;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

/*
 * Holds one picture's file id, thumbnail, cover flag and background colour, each set on its own
 * with no validation.
 */
package com.taobao.detail.rate.model.itemrates.entity;

/**
 * A review picture.
 */
public class PicInfo {
    /**
     * Stays 0 until set.
     */
    private long fileId;
    private String thumbnail;
    private boolean cover;
    private String backgroundColor;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}

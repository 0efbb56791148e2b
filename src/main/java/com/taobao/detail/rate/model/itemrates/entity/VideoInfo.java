/*
 * Describes one review video as a mutable bean that DisplayUtil.videoToJson turns into a viewer
 * page entry.
 */
package com.taobao.detail.rate.model.itemrates.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * A review video: cloudVideoUrl plays it, status "1" means it is published.
 */
public class VideoInfo {
    private String videoId;
    /**
     * Copied as is into the page's "videoUrl" key.
     */
    private String cloudVideoUrl;
    private String coverUrl;
    private String status;
    /**
     * Inverted when the page is built: true here writes "mute": false.
     */
    private boolean videoVoice;
    private String bizCode;
    /**
     * videoToJson stores this under the key "uTParams", with that capitalisation.
     */
    private JSONObject utParams;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCloudVideoUrl() {
        return cloudVideoUrl;
    }

    public void setCloudVideoUrl(String cloudVideoUrl) {
        this.cloudVideoUrl = cloudVideoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isVideoVoice() {
        return videoVoice;
    }

    public void setVideoVoice(boolean videoVoice) {
        this.videoVoice = videoVoice;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public JSONObject getUtParams() {
        return utParams;
    }

    public void setUtParams(JSONObject utParams) {
        this.utParams = utParams;
    }
}

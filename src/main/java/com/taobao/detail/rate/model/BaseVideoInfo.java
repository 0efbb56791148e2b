package com.taobao.detail.rate.model;

import java.util.Map;

/**
 * One preview page's video, bound from the page's "video" JSON: id, play url, cover, mute flag and
 * what the player is told about it (source, business code, interactive id, UT params).
 */
public class BaseVideoInfo {
    public String videoId;
    public String videoUrl;
    public String picUrl;
    public String videoSource;
    public String bizCode;
    public String interactiveId;
    public boolean mute;
    public Map<String, Object> uTParams;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public boolean isMute() {
        return mute;
    }

    public Map<String, Object> getUTParams() {
        return uTParams;
    }
}

/*
 * Holds a follow-up's text, pictures, video and reply, each with a plain getter and setter. The
 * strings, the list and the video stay null until set. The list is stored and returned as the same
 * object, so a change made through either side shows in the other.
 */
package com.taobao.detail.rate.model.itemrates.entity;

import java.util.List;

/**
 * The buyer's follow-up to a review, intervalDay days after it.
 */
public class RateAppendedFeed {
    private String appendedFeedback;
    /**
     * Kept as text, so any day arithmetic needs the caller to parse it.
     */
    private String intervalDay;
    private List<PicInfo> appendFeedPicList;
    private VideoInfo video;
    private String reply;

    public String getAppendedFeedback() {
        return appendedFeedback;
    }

    public void setAppendedFeedback(String appendedFeedback) {
        this.appendedFeedback = appendedFeedback;
    }

    public String getIntervalDay() {
        return intervalDay;
    }

    public void setIntervalDay(String intervalDay) {
        this.intervalDay = intervalDay;
    }

    public List<PicInfo> getAppendFeedPicList() {
        return appendFeedPicList;
    }

    public void setAppendFeedPicList(List<PicInfo> appendFeedPicList) {
        this.appendFeedPicList = appendFeedPicList;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}

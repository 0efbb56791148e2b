package com.taobao.homeai.transition;

/**
 * Where a video's full page is: the page URL it is opened with (the video's url and id are added
 * as the query parameters videoUrl and videoId).
 */
public class TransParams {
    public final String pageUrl;

    public TransParams(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}

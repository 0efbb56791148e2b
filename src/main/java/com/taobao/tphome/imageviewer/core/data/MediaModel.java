package com.taobao.tphome.imageviewer.core.data;

import java.io.Serializable;

/**
 * One picture of a post in the media viewer: its image URL (a video shows its cover picture).
 */
public class MediaModel implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Holds one post for a media viewer: its media items, text, link and id, plus a start index, a
 * total count and an indicator flag. Every member is a plain getter or setter except
 * isSingleMedia. Because the class implements Serializable, each field, including the MediaModel
 * list, must serialize with it.
 */
package com.taobao.tphome.imageviewer.biz.data;

import com.taobao.tphome.imageviewer.core.data.MediaModel;

import java.io.Serializable;
import java.util.List;

public class MediaPostModel implements Serializable {
    // currentIndex --> 启始索引 totalNum --> 总数
    private int currentIndex;
    /**
     * totalNum is stored on its own and is not derived from mediaList, so the two can differ
     * unless the caller keeps them in step.
     */
    private int totalNum;
    private List<MediaModel> mediaList;
    private String postContent;
    private String postUrl;
    private String postId;
    private boolean showIndicator;

    /**
     * A null list counts as a single item, so this returns true before any list is set; otherwise
     * it returns true only when exactly one entry is present.
     */
    public boolean isSingleMedia() {
        return mediaList == null || mediaList.size() == 1;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<MediaModel> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaModel> mediaList) {
        this.mediaList = mediaList;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }
}

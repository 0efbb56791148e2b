/*
 * Holds a review's interaction state. The counts are kept as strings as they arrive, so showing or
 * parsing them is up to the caller, and alreadyLike is false until set.
 */
package com.taobao.detail.rate.model.itemrates.entity;

/**
 * The read, like and comment counts of a review, and whether the user likes it.
 */
public class InteractInfo {
    /**
     * Each count stays null until set, and nothing here parses or checks it.
     */
    private String readCount;
    private String likeCount;
    private String commentCount;
    private boolean alreadyLike;

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public boolean getAlreadyLike() {
        return alreadyLike;
    }

    public void setAlreadyLike(boolean alreadyLike) {
        this.alreadyLike = alreadyLike;
    }
}

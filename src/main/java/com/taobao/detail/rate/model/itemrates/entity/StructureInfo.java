/*
 * Pairs a title with its text; ExpandableTextView shows such a title in bold, followed by a
 * full-width colon and then the text.
 */
package com.taobao.detail.rate.model.itemrates.entity;

/**
 * One titled part of a structured review.
 */
public class StructureInfo {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

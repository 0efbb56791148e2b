package com.taobao.detail.rate.widget;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * One cell of the review media grid (a picture or a video). The grid calls getView, getType and
 * bindClickListener, which hand on to the holder's own getItemView, getDisplayType and
 * setClickCallback.
 */
public abstract class MediaItemHolder {

    public abstract void bindData(JSONObject data);

    public abstract View getItemView();

    public abstract void setClickCallback(ItemClickListener callback, int position);

    /** 1 for the single large cell, 2 for a grid cell. */
    public abstract int getDisplayType();

    public abstract void release();

    public View getView() {
        return getItemView();
    }

    public int getType() {
        return getDisplayType();
    }

    public void bindClickListener(ItemClickListener callback, int position) {
        setClickCallback(callback, position);
    }
}

package com.taobao.detail.rate.model;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

/**
 * A video of the review list that may play in place: its container, the part of it on screen,
 * the size used before the container is laid out, what plays and what its play event tracks.
 */
public class RateVideoInfo {
    public String videoUrl;
    public String videoId;
    public String coverUrl;
    public ViewGroup container;
    public Rect rect;
    public int defaultSize;
    public View.OnClickListener clickListener;
    public JSONObject trackParams;
}

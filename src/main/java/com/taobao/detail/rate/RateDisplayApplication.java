package com.taobao.detail.rate;

import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.model.itemrates.entity.RateBundleData;

import java.util.HashMap;

/**
 * The review module's shared hand-over between the reviews list and the media viewer, keyed by the
 * viewer's tagId: the list's per-tag review caches, and the preview data (list, paging, config,
 * next-page request, ...) of the album and new-preview modes.
 */
public class RateDisplayApplication {
    public static final HashMap<String, HashMap<String, RateBundleData>> rateBundleDataHashMap =
            new HashMap<String, HashMap<String, RateBundleData>>();
    public static final HashMap<String, JSONObject> previewDataMap = new HashMap<String, JSONObject>();
}

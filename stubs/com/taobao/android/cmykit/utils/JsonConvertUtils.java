/*
 * Stand-in for cmykit's JSON conversion helper: toMap is JsonUtils.toStringMap.
 */
package com.taobao.android.cmykit.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JsonConvertUtils {

    public static Map<String, String> toMap(JSONObject object) {
        return JsonUtils.toStringMap(object);
    }
}

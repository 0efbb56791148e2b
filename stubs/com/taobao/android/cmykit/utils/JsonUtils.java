/*
 * Stand-in for cmykit's JSON helper: an object's entries as a new mutable map of strings (values
 * through String.valueOf; a null object gives an empty map).
 */
package com.taobao.android.cmykit.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    public static Map<String, String> toStringMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}

/*
 * Stand-in for the collection service's value helper: joins the values collected under one key.
 */
package com.taobao.android.community.collection.service;

import android.text.TextUtils;

import java.util.List;

public class CollectValueUtil {
    /** The values joined with ",", nulls left out. */
    public static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                sb.append(sb.length() > 0 ? "," : "").append(value);
            }
        }
        return sb.toString();
    }
}

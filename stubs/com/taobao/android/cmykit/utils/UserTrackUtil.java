/*
 * Stand-in for cmykit's user-track helper: records a custom event (page, event id, arg1 and the
 * properties) with the analytics stand-in.
 */
package com.taobao.android.cmykit.utils;

import com.ut.mini.UTAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserTrackUtil {

    public static void commitEvent(String page, int eventId, String arg1, Map<String, String> properties) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("page", page);
        fields.put("eventId", String.valueOf(eventId));
        fields.put("arg1", arg1);
        if (properties != null) {
            fields.putAll(properties);
        }
        UTAnalytics.record("event", fields);
    }
}

package com.taobao.homeai.foundation.alarm;

import android.util.Log;

import com.ut.mini.UTAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports an error point (an "alarm") to monitoring: logged and recorded through analytics.
 */
public class AlarmUtil {

    public static void commitXflushAlarm(String point, String message, Map<String, String> args) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("point", point);
        fields.put("message", message);
        if (args != null) {
            fields.putAll(args);
        }
        Log.w("AlarmUtil", fields.toString());
        UTAnalytics.record("alarm", fields);
    }
}

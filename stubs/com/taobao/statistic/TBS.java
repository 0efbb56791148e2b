/*
 * Stand-in for the statistic SDK's TBS facade: control clicks and custom events are recorded in
 * UTAnalytics.EVENTS and logged.
 */
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class TBS {

    /** Control events. */
    public static class a_2 {
        /** A click on a control: page, control type and name, args as "key=value". */
        public static void a(String page, CT type, String name, String... args) {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("page", page);
            fields.put("control", type == null ? null : type.name() + "-" + name);
            putArgs(fields, args);
            UTAnalytics.record("ctrlClicked", fields);
        }
    }

    /** Custom events. */
    public static class Ext {
        public static void commitEvent(String eventName, Properties properties) {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("event", eventName);
            if (properties != null) {
                for (String key : properties.stringPropertyNames()) {
                    fields.put(key, properties.getProperty(key));
                }
            }
            UTAnalytics.record("custom", fields);
        }

        public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3) {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("page", page);
            fields.put("eventId", String.valueOf(eventId));
            fields.put("arg1", arg1 == null ? null : String.valueOf(arg1));
            fields.put("arg2", arg2 == null ? null : String.valueOf(arg2));
            fields.put("arg3", arg3 == null ? null : String.valueOf(arg3));
            UTAnalytics.record("event", fields);
        }
    }

    private static void putArgs(Map<String, String> fields, String[] args) {
        if (args == null) {
            return;
        }
        for (String arg : args) {
            if (arg == null) {
                continue;
            }
            int eq = arg.indexOf('=');
            if (eq > 0) {
                fields.put(arg.substring(0, eq), arg.substring(eq + 1));
            } else {
                fields.put(arg, "");
            }
        }
    }
}

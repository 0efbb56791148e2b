/*
 * Stand-in for the user-tracking analytics SDK's entry point: hands out the default tracker and
 * keeps every recorded analytics event (tracker and statistic calls) in EVENTS, logging each.
 */
package com.ut.mini;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UTAnalytics {
    /** Recorded events, oldest first: each has "kind" and the event's own fields. */
    public static final List<Map<String, String>> EVENTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker mDefaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    /** Logs an event and adds it to EVENTS. */
    public static void record(String kind, Map<String, String> fields) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("kind", kind);
        if (fields != null) {
            event.putAll(fields);
        }
        EVENTS.add(event);
        Log.i("UTAnalytics", event.toString());
    }
}

/*
 * Stand-in for bifrost's EventTracker: page events and errors are kept in memory (newest last)
 * and logged.
 */
package com.taobao.android.bifrost.protocal;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    /** Each record is {page, event or error point, params}. */
    public final List<Object[]> records = Collections.synchronizedList(new ArrayList<Object[]>());

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String page, String event, Map<String, String> params) {
        records.add(new Object[]{page, event, params});
        Log.i("EventTracker", page + " " + event + " " + params);
    }

    public void trackError(String page, String point, HashMap<String, String> params) {
        records.add(new Object[]{page, point, params});
        Log.w("EventTracker", page + " error " + point + " " + params);
    }
}

/*
 * Measures elapsed wall-clock time between a mark and a stop for the same label, keeping mark
 * times in a concurrent map.
 */
package app.bravevel;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 计时
 */
public class TimeHelper {
    private static long startTime = 0L;
    private static Map<String, Long> timestamps = new ConcurrentHashMap<String, Long>();
    private static final String LOG_TAG = "TimeHelper";
    private static boolean enabled = true;

    public static void start(String from) {
        if (enabled) {
            Logger.logDebug(LOG_TAG, "start from " + from);
        }
        startTime = System.currentTimeMillis();
    }

    public static void mark(String from){
        if (TextUtils.isEmpty(from)) return;
        // Marking a label again replaces its earlier time.
        timestamps.put(from, System.currentTimeMillis());
    }

    public static long stop(String from) {
        // An empty label, or one without a mark, returns 0. Each stop removes the mark, so a
        // second stop for the same label also returns 0 until it is marked again.
        if (TextUtils.isEmpty(from) || !timestamps.containsKey(from)) return 0L;
        Long fromTime = timestamps.get(from);
        long l = System.currentTimeMillis();
        if (fromTime != null) {
            l -= fromTime;
        }
        timestamps.remove(from);
        if (enabled) {
            Logger.logDebug(LOG_TAG, from + " spend " + l + "ms");
        }
        return l;
    }
}

package com.taobao.homeai.mediaplay.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells a second tap on the same view within a time window from a real one.
 */
public class ClickUtils {
    private static final Map<View, Long> LAST_CLICK = new WeakHashMap<>();

    /** True when the view was tapped less than intervalMs ago; the tap is remembered either way. */
    public static synchronized boolean isFastDoubleClick(View view, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK.put(view, now);
        return last != null && now - last < intervalMs;
    }
}

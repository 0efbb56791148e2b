package com.taobao.homeai.mediaplay.utils;

import android.util.Log;

import com.taobao.statistic.TBS;

/**
 * Video tracking: track() commits a custom UT event for a module's point, log() writes a tagged
 * log line (as an error when asked).
 */
public class TrackUtils {
    public static final String PAGE = "iHomeVideo";
    private static final int EVENT_CUSTOM = 19999;

    public static void track(String module, String point) {
        TBS.Ext.commitEvent(PAGE, EVENT_CUSTOM, module, point, null);
    }

    public static void log(String tag, String module, String message, boolean error) {
        String line = "[" + module + "] " + message;
        if (error) {
            Log.e(tag, line);
        } else {
            Log.i(tag, line);
        }
    }
}

/*
 * Thin wrappers over android.util.Log at info, warn and error levels, passing tag and message
 * through unchanged.
 */
package app.bravevel;

import android.util.Log;

/**
 * Log lines of the analytics code.
 */
public class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

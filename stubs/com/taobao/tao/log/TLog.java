/*
 * Stand-in for the app framework's TLog: writes each line to android.util.Log. The three-argument
 * forms take (module, tag, message); the module leads the message.
 */
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logw(String module, String tag, Throwable t) {
        Log.w(tag, "[" + module + "]", t);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void loge(String module, String tag, String msg) {
        Log.e(tag, "[" + module + "] " + msg);
    }
}

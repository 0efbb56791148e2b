/*
 * Stand-in for the mini-app container's logger.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

public class RVLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

/*
 * Writes info-level log lines under one tag and shows short toasts through the application
 * context.
 */
package com.taobao.detail.rate.util;

import android.util.Log;
import android.widget.Toast;

import com.taobao.tao.Globals;

/**
 * Log lines and toasts of the review pages.
 */
public class RateLogUtils {
    private static final String TAG = "RateDisplay";

    /**
     * String.valueOf turns a null message into "null".
     */
    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void showToast(String msg) {
        Toast.makeText(Globals.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}

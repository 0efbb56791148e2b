/*
 * Stand-in for the app framework's SystemUtils: screen width in pixels.
 */
package com.taobao.tao.util;

import android.content.Context;

public class SystemUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

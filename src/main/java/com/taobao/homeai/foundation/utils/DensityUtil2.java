package com.taobao.homeai.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.homeai.AppContextHolder;

/**
 * Screen sizes and dp to pixel conversion with the application's display metrics.
 */
public class DensityUtil2 {

    private static DisplayMetrics metrics() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** Same as dp2px. */
    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    /** Same as dp2px. */
    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The system status bar height in pixels; 0 when the system has none to tell. */
    public static int getStatusBarHeight(Activity activity) {
        Context context = activity != null ? activity : AppContextHolder.getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

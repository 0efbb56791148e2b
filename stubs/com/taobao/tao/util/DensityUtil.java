/*
 * Stand-in for the app framework's DensityUtil: dp to pixels with the context's display density.
 */
package com.taobao.tao.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Converts between dp and pixels using display density. Each method passes its arguments to
 * $ipChange through ipc$dispatch when that field is set, and otherwise computes the value locally.
 */
package com.taobao.homeai.view;

import android.content.Context;
import android.content.res.Resources;

import com.android.alibaba.ip.runtime.IpChange;

public class DimensionUtil {
    public static transient volatile IpChange $ipChange;
    /**
     * Read once from system resources when the class loads, so it does not follow a per-Context
     * density.
     */
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public DimensionUtil() {
    }

    public static int dp2px(int dp) {
        IpChange change = $ipChange;
        if (change == null) {
            // Adding 0.5 before the int cast rounds half up for positive values: at density 2.75,
            // 10 dp gives 27.5 + 0.5, which becomes 28 px.
            return (int) ((((float) dp) * DENSITY) + 0.5f);
        }
        return ((Number) change.ipc$dispatch("a.(I)I", new Object[]{dp})).intValue();
    }

    public static int px2dp(float px) {
        IpChange change = $ipChange;
        if (change == null) {
            // At density 2.75, 100 px gives 36.36 + 0.5, which is truncated to 36 dp.
            return (int) ((px / DENSITY) + 0.5f);
        }
        return ((Number) change.ipc$dispatch("a.(F)I", new Object[]{px})).intValue();
    }

    public static float getDensity(Context context) {
        IpChange change = $ipChange;
        if (change == null) {
            return context.getResources().getDisplayMetrics().density;
        }
        return ((Number) change.ipc$dispatch("a.(Landroid/content/Context;)F", new Object[]{context})).floatValue();
    }

    public static int dp2px(Context context, float dpValue) {
        IpChange change = $ipChange;
        if (change == null) {
            // The 0.5d widens the sum to double before the cast, unlike the float rounding above.
            return (int) ((getDensity(context) * dpValue) + 0.5d);
        }
        return ((Number) change.ipc$dispatch("a.(Landroid/content/Context;F)I", new Object[]{context, dpValue})).intValue();
    }
}

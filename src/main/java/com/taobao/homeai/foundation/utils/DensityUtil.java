package com.taobao.homeai.foundation.utils;

/**
 * The dp conversion of DensityUtil2 under its shorter name.
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return DensityUtil2.dp2px(dp);
    }
}

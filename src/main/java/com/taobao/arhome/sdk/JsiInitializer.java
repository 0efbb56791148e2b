/*
 * Runs a one-time setup call behind a static flag. The first call passes the context and an empty
 * Bundle to d.a and returns its result, and later calls return true without calling it. A throw is
 * printed and leaves the flag unset, so the next call tries again.
 */
package com.taobao.arhome.sdk;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.jsi.standard.d;

public class JsiInitializer {

    public static boolean initialized = false;

    public static boolean initialize(Context context) {
        boolean ret = false;
        try {
            if (!initialized) {
                Bundle bundle = new Bundle();
                ret = d.a(context, bundle);
                initialized = true;
            } else {
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

}

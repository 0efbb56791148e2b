/*
 * Stand-in for the identity-verification SDK: initialize only records the environment and logs it.
 */
package com.alibaba.security.rp;

import android.content.Context;
import android.util.Log;

public class RPSDK {
    public enum RPSDKEnv {
        RPSDKEnv_ONLINE, RPSDKEnv_PRE, RPSDKEnv_DAILY
    }

    private static RPSDKEnv env;

    public static void initialize(RPSDKEnv env, Context context) {
        RPSDK.env = env;
        Log.i("RPSDK", "initialize " + env);
    }
}

/*
 * Stand-in for the single-sign-on SDK's SsoLogin: signing in through another installed app is not
 * supported here, so no app is ever reported as supporting it and launching it fails.
 */
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

public class SsoLogin {
    public static boolean isSupportTBSsoV2(Context context) {
        return false;
    }

    public static void launchTao(Activity activity, ISsoRemoteParam param, String resultActivity) {
        throw new IllegalStateException("single sign-on through another app is not supported");
    }
}

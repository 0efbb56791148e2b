/*
 * Stand-in for the single-sign-on SDK's SsoLogin: signing in through another installed app, the
 * package that the system property "sso.app" names. It is supported while that package is
 * installed; launching it stands for the other app's consent, which returns at once to the result
 * activity with a one-time token in the extra "ssoToken".
 */
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

import java.util.UUID;

public class SsoLogin {
    public static boolean isSupportTBSsoV2(Context context) {
        String app = System.getProperty("sso.app");
        try {
            return app != null && context.getPackageManager().getPackageInfo(app, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchTao(Activity activity, ISsoRemoteParam param, String resultActivity) {
        if (!isSupportTBSsoV2(activity)) {
            throw new IllegalStateException("no app for single sign-on is installed");
        }
        activity.startActivity(new Intent().setClassName(activity, resultActivity)
                .putExtra("ssoToken", UUID.randomUUID().toString()));
    }
}

/*
 * Stand-in for the share SDK's entry point: the share channel takes the content and logs it.
 */
package com.ut.share.business;

import android.app.Activity;
import android.util.Log;

public class ShareBusiness {
    public static void share(Activity activity, ShareContent content) {
        Log.i("ShareBusiness", "share from " + activity.getClass().getSimpleName() + ": " + content);
    }
}

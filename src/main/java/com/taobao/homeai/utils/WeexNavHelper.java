package com.taobao.homeai.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.nav.Nav;
import com.taobao.homeai.AppContextHolder;

/**
 * Links to Weex pages: pages asked for with "wh_weex=true".
 */
public class WeexNavHelper {

    public static boolean isWeexUrl(String url) {
        return url != null && url.contains("wh_weex=true");
    }

    /** Opens the Weex page after delayMs, giving a just-started Weex engine time to come up. */
    public static void openWeex(Context context, final String url, int delayMs) {
        final Context ctx = context != null ? context : AppContextHolder.getContext();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Nav.from(ctx).toUri(url);
            }
        }, delayMs);
    }
}

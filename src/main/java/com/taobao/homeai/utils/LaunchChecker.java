package com.taobao.homeai.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.taobao.homeai.AppContextHolder;

/**
 * Gate for the launcher activity: the app's screens may only start once the Application has run
 * its launch chain. An activity that comes up before that (e.g. restored by the system) is closed
 * and started again, with its intent, as soon as the chain is done.
 */
public class LaunchChecker {
    private static volatile boolean sReady;
    private static Intent sPendingRestart;

    public static boolean isReady() {
        return sReady;
    }

    /** Called by the Application at the end of its launch chain. */
    public static void markReady() {
        Intent restart;
        synchronized (LaunchChecker.class) {
            sReady = true;
            restart = sPendingRestart;
            sPendingRestart = null;
        }
        if (restart != null) {
            AppContextHolder.getContext().startActivity(restart);
        }
    }

    /** Finishes the activity and starts it again (same intent) once the launch chain is done. */
    public static void handleNotReady(Activity activity) {
        Intent restart = new Intent(activity.getIntent()).setClass(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean now;
        synchronized (LaunchChecker.class) {
            now = sReady;
            if (!now) {
                sPendingRestart = restart;
            }
        }
        Log.w("LaunchChecker", "launch chain not run yet, restarting " + activity.getClass().getSimpleName());
        activity.finish();
        if (now) {
            activity.startActivity(restart);
        }
    }
}

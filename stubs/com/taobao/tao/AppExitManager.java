/*
 * Stand-in for the app framework's exit manager. The caller closes or backgrounds its own screen;
 * this records that the user asked to leave the app.
 */
package com.taobao.tao;

import android.util.Log;

public class AppExitManager {
    private static final AppExitManager INSTANCE = new AppExitManager();

    public static AppExitManager getInstance() {
        return INSTANCE;
    }

    public void exitApp() {
        Log.i("AppExitManager", "exitApp requested");
    }
}

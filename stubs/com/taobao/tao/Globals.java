/*
 * Stand-in for the app framework's Globals: answers the running Application. The app's
 * Application calls setApplication(this) first thing; until then the framework's current
 * Application is looked up.
 */
package com.taobao.tao;

import android.app.Application;

public class Globals {
    private static volatile Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        Application app = sApplication;
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                // not inside a running app
            }
        }
        return app;
    }
}

package com.taobao.homeai;

import android.app.Application;
import android.content.Context;

import com.taobao.tao.Globals;

/**
 * Holds the running Application for code that has no Context of its own.
 */
public class AppContextHolder {
    private static volatile Application sApplication;

    /**
     * Keeps the application. Returns false only when there is none, which stops the caller's
     * start-up; calling it again with the same application is harmless.
     */
    public static boolean init(Application application) {
        if (application == null) {
            return false;
        }
        sApplication = application;
        return true;
    }

    /** The application given to init, else the framework's current one. */
    public static Application getApplication() {
        Application app = sApplication;
        return app != null ? app : Globals.getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }
}

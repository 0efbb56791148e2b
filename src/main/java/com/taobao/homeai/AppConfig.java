package com.taobao.homeai;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * App-wide settings and flags filled at start-up: debug and log switches, the backend environment,
 * the web kernel settings, the deep link waiting to be opened and whether the app was opened by
 * another app.
 */
public class AppConfig {
    /** True for a debuggable build. */
    public static boolean isDebug;
    /** Verbose logging. */
    public static boolean loggable;
    /** Set when another app opened the home page; back then finishes instead of hiding the task. */
    public static boolean initialized;
    /** A deep link the home page opens once it is up; empty when none. */
    public static String lastTag = "";
    /** Backend environment index: 0 online, 1 pre-release, 2 and 3 daily (AppPackageInfo.Env). */
    public static int envIndex;
    /** App keys of the UC web kernel; none are shipped, the system WebView is used. */
    public static String[] ucKeys = new String[0];
    /** Folder of the UC web kernel; empty when none is shipped. */
    public static String ucPath = "";

    /** Reads the debug flag from the application and the environment from "app.env" (default 0). */
    public static void init() {
        Application app = AppContextHolder.getApplication();
        isDebug = app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        loggable = isDebug;
        envIndex = Integer.getInteger("app.env", 0);
    }

    /** This app's own deep link for a path, e.g. "/welcome" gives "homearch://m.homearch.com/welcome". */
    public static String buildUrl(String path) {
        return AppPackageInfo.getScheme() + "://" + AppPackageInfo.getHost() + path;
    }
}

/*
 * Stand-in for the APM white-screen/terminator monitor (obfuscated name a_2): a() is the
 * singleton, a(Application) starts it, which here only records and logs that it started.
 */
package com.taobao.monitor.terminator.common;

import android.app.Application;
import android.util.Log;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private Application application;

    public static a_2 a() {
        return INSTANCE;
    }

    public synchronized void a(Application application) {
        if (this.application == null) {
            this.application = application;
            Log.i("TerminatorMonitor", "started for " + application.getPackageName());
        }
    }
}

/*
 * Stand-in for DinamicX's global holder (obfuscated name ac): keeps the application context the
 * engine was started with.
 */
package com.taobao.android.dinamicx;

import android.content.Context;

public class ac {
    private static Context context;

    static void a(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    /** The application context, or null before DinamicXEngine.init. */
    public static Context d() {
        return context;
    }
}

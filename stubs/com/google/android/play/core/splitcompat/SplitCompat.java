/*
 * Stand-in for Play Core's SplitCompat: makes the code of installed dynamic-feature modules
 * reachable. Modules installed here (see SplitInstallManager) are files with no code to add, so
 * both calls succeed without work.
 */
package com.google.android.play.core.splitcompat;

import android.app.Activity;
import android.content.Context;

public class SplitCompat {

    private SplitCompat() {
    }

    public static boolean install(Context context) {
        return true;
    }

    public static boolean installActivity(Activity activity) {
        return true;
    }
}

/*
 * Stand-in for Play Core's SplitInstallManagerFactory: hands out a SplitInstallManager.
 */
package com.google.android.play.core.splitinstall;

import android.content.Context;

public class SplitInstallManagerFactory {

    private SplitInstallManagerFactory() {
    }

    public static SplitInstallManager create(Context context) {
        return new SplitInstallManager(context);
    }
}

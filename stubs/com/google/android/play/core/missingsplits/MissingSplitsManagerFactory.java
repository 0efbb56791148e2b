/*
 * Stand-in for Play Core's MissingSplitsManagerFactory: hands out a MissingSplitsManager.
 */
package com.google.android.play.core.missingsplits;

import android.content.Context;

public class MissingSplitsManagerFactory {

    private MissingSplitsManagerFactory() {
    }

    public static MissingSplitsManager create(Context context) {
        return new MissingSplitsManager();
    }
}

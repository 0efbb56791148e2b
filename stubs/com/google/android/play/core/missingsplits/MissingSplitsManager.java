/*
 * Stand-in for Play Core's MissingSplitsManager: this build is one complete APK, so no required
 * split is ever missing and the app is never disabled.
 */
package com.google.android.play.core.missingsplits;

public class MissingSplitsManager {

    MissingSplitsManager() {
    }

    /** True only when required splits are missing (never here), after disabling the app. */
    public boolean disableAppIfMissingRequiredSplits() {
        return false;
    }
}

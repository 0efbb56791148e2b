/*
 * Stand-in for Play Core's SplitInstallStateUpdatedListener: gets each state change of an
 * install session (one method, so Kotlin callers can pass a lambda).
 */
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}

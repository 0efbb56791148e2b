/*
 * Stand-in for Play Core's SplitInstallSessionStatus: the status codes of an install session.
 */
package com.google.android.play.core.splitinstall.model;

public final class SplitInstallSessionStatus {
    public static final int DOWNLOADING = 1;
    public static final int REQUIRES_USER_CONFIRMATION = 2;
    public static final int INSTALLING = 3;
    public static final int INSTALLED = 4;
    public static final int FAILED = 5;

    private SplitInstallSessionStatus() {
    }
}

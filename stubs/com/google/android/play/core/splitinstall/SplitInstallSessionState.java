/*
 * Stand-in for Play Core's SplitInstallSessionState: a snapshot of one install session (its
 * modules, status and download progress).
 */
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Play Core's session state also reports a session id and an error code; this stub keeps only
 * status, modules and byte counts.
 */
public class SplitInstallSessionState {
    private final int status;
    private final List<String> moduleNames;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    public SplitInstallSessionState(int status, List<String> moduleNames, long bytesDownloaded,
            long totalBytesToDownload) {
        this.status = status;
        this.moduleNames = Collections.unmodifiableList(new ArrayList<>(moduleNames));
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public int status() {
        return status;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    @Override
    public String toString() {
        return "SplitInstallSessionState{status=" + status + ", modules=" + moduleNames + "}";
    }
}

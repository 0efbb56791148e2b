/*
 * Stand-in for Play Core's SplitInstallManager: installs dynamic-feature modules on request.
 * This build has no store to download from, so no module is ever installed: the installed set is
 * empty and every install request ends, on the main thread, with a FAILED state sent to the
 * listeners registered at that moment.
 */
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitInstallManager {
    private static final String TAG = "SplitInstallManager";

    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    SplitInstallManager() {
    }

    public Set<String> getInstalledModules() {
        return Collections.emptySet();
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Reports the request as FAILED: no module can be downloaded on this machine. */
    public void startInstall(SplitInstallRequest request) {
        final SplitInstallSessionState failed = new SplitInstallSessionState(
                SplitInstallSessionStatus.FAILED, request.getModuleNames(), 0L, 0L);
        Log.w(TAG, "cannot install " + request.getModuleNames() + ": no module source in this build");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SplitInstallStateUpdatedListener listener : listeners) {
                    listener.onStateUpdate(failed);
                }
            }
        });
    }

    /** No session here ever needs the user's confirmation, so no dialog is shown. */
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity,
            int requestCode) {
        return false;
    }
}

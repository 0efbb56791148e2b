/*
 * Stand-in for Play Core's SplitInstallManager: installs dynamic-feature modules on request.
 * There is no store here: a module is downloaded from the folder named by the system property
 * "splitinstall.source" (file <module>.apk) into the app's files/splits, and is installed from then
 * on. A module the source lacks ends in FAILED. States reach the listeners registered at that
 * moment, on the main thread.
 */
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike Play Core, where SplitInstallManager is an interface, this class copies module files
 * rather than using a store.
 */
public class SplitInstallManager {
    private static final String TAG = "SplitInstallManager";

    private final File installDir;
    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    SplitInstallManager(Context context) {
        installDir = new File(context.getFilesDir(), "splits");
    }

    /**
     * Only modules copied into files/splits count here, whereas Play Core also lists splits
     * installed with the app.
     */
    public Set<String> getInstalledModules() {
        Set<String> modules = new HashSet<>();
        String[] files = installDir.list();
        for (String name : files == null ? new String[0] : files) {
            if (name.endsWith(".apk")) {
                modules.add(name.substring(0, name.length() - 4));
            }
        }
        return modules;
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Downloads and installs the request's modules off the main thread, reporting each step. */
    public void startInstall(final SplitInstallRequest request) {
        // Play Core's startInstall returns a Task carrying the session id, and this returns
        // nothing, so callers learn of progress only through listeners.
        new Thread(() -> install(request.getModuleNames()), "split-install").start();
    }

    private void install(List<String> modules) {
        String source = System.getProperty("splitinstall.source");
        long total = 0;
        for (String module : modules) {
            File apk = new File(source == null ? "" : source, module + ".apk");
            if (source == null || !apk.isFile()) {
                Log.w(TAG, "cannot install " + module + ": not in " + source);
                report(SplitInstallSessionStatus.FAILED, modules, 0, 0);
                return;
            }
            total += apk.length();
        }
        long done = 0;
        byte[] buffer = new byte[8192];
        try {
            installDir.mkdirs();
            for (String module : modules) {
                try (InputStream in = new FileInputStream(new File(source, module + ".apk"));
                     OutputStream out = new FileOutputStream(new File(installDir, module + ".part"))) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        report(SplitInstallSessionStatus.DOWNLOADING, modules, done, total);
                    }
                }
            }
            report(SplitInstallSessionStatus.INSTALLING, modules, done, total);
            for (String module : modules) {
                if (!new File(installDir, module + ".part").renameTo(new File(installDir, module + ".apk"))) {
                    throw new IOException("cannot install " + module);
                }
            }
            report(SplitInstallSessionStatus.INSTALLED, modules, done, total);
        } catch (IOException e) {
            Log.w(TAG, "install of " + modules + " failed", e);
            report(SplitInstallSessionStatus.FAILED, modules, done, total);
        }
    }

    private void report(int status, List<String> modules, long done, long total) {
        final SplitInstallSessionState state = new SplitInstallSessionState(status, modules, done, total);
        mainHandler.post(() -> {
            for (SplitInstallStateUpdatedListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        });
    }

    /** No session here ever needs the user's confirmation, so no dialog is shown. */
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity,
            int requestCode) {
        return false;
    }
}

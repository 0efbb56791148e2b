/*
 * Adapts app-level cross-activity lifecycle callbacks onto PanguApplication's own callback
 * mechanism, and create() hands out one process-wide instance of it. Registering wraps the
 * caller's callback in a CrossActivityCallbackWrapper, records the pair in storedCallbacks and
 * gives the wrapper to the application. Unregistering looks up that same wrapper, so the
 * application removes the exact object it was given. Both calls do nothing when the callback is
 * null or the application is not a PanguApplication.
 */
package com.taobao.homeai.beans.impl;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Keep;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.homeai.AppContextHolder;

import java.util.HashMap;

import app.bravevel.AppLifecycle;

/**
 * 应用生命周期实现，基于 PanguApplication 的跨 Activity 回调
 */
@Keep
public class LtAppLifecycleImp implements AppLifecycle {
    private static final String TAG = "common.LtAppLifecycleImp";

    /**
     * Private, so the only instance is the one held by SingletonHolder.
     */
    private LtAppLifecycleImp() {}

    @Override
    public void registerCrossActivityLifecycleCallback(CrossActivityCallback crossActivityCallback) {
        if (crossActivityCallback == null) {
            return;
        }

        Application application = AppContextHolder.getApplication();
        if (application instanceof PanguApplication) {
            PanguApplication panguApplication = (PanguApplication)application;
            CrossActivityCallbackWrapper crossActivityCallbackWrapper = new CrossActivityCallbackWrapper(crossActivityCallback);
            // This entry is how unregister finds the wrapper later, because the application only
            // knows the wrapper, not the caller's callback.
            storedCallbacks.put(crossActivityCallback, crossActivityCallbackWrapper);
            panguApplication.registerCrossActivityLifecycleCallback(crossActivityCallbackWrapper);
        }
    }

    @Override
    public void unregisterCrossActivityLifecycleCallback(CrossActivityCallback crossActivityCallback) {
        if (crossActivityCallback == null) {
            return;
        }

        Application application = AppContextHolder.getApplication();
        if (application instanceof PanguApplication) {
            PanguApplication panguApplication = (PanguApplication)application;
            // remove both fetches and drops the entry; for a callback that was never registered,
            // or was already removed, it yields null and nothing is unregistered.
            CrossActivityCallbackWrapper crossActivityCallbackWrapper = storedCallbacks.remove(crossActivityCallback);
            if(crossActivityCallbackWrapper != null) {
                panguApplication.unregisterCrossActivityLifecycleCallback(crossActivityCallbackWrapper);
            }
        }
    }

    /**
     * Keyed by the caller's callback, with the wrapper that was given to the application as the
     * value.
     */
    public final HashMap<CrossActivityCallback, CrossActivityCallbackWrapper> storedCallbacks = new HashMap<CrossActivityCallback, CrossActivityCallbackWrapper>(8);
    /**
     * Passes each of the four PanguApplication events (created, started, stopped, destroyed) to
     * the wrapped callback unchanged.
     */
    public class CrossActivityCallbackWrapper implements PanguApplication.CrossActivityLifecycleCallback {
        public CrossActivityCallback mCallback;
        public CrossActivityCallbackWrapper(CrossActivityCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onCreated(Activity activity) {
            mCallback.onCreated(activity);
        }

        @Override
        public void onStarted(Activity activity) {
            mCallback.onStarted(activity);
        }

        @Override
        public void onStopped(Activity activity) {
            mCallback.onStopped(activity);
        }

        @Override
        public void onDestroyed(Activity activity) {
            mCallback.onDestroyed(activity);
        }
    }

    /**
     * 单例实现
     */
    public static class SingletonHolder {
        private static LtAppLifecycleImp instance = new LtAppLifecycleImp();

        public static LtAppLifecycleImp getInstance() {
            return instance;
        }
    }

    public static AppLifecycle create() {
        return SingletonHolder.getInstance();
    }
}

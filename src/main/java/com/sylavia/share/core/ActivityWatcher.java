/*
 * Keeps one lifecycle callback registered with the Application and passes resume and pause events
 * on to a list of ActivityListener objects. getInstance creates and registers the watcher only on
 * its first call. Every later caller shares that instance and its listener list, and the
 * Application passed on later calls is ignored. Listeners are called in the order they were added.
 */
package com.sylavia.share.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

    private List<ActivityListener> listeners;

    private static ActivityWatcher instance;

    public static ActivityWatcher getInstance(Application app) {
        if (instance == null) {
            instance = new ActivityWatcher();
            //register ActivityLifecycleCallback by register with Application
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Base class with empty hooks, so a listener overrides only the events it needs. The hooks are
     * package-private, so an overriding subclass must sit in this package, as the controllers here
     * do.
     */
    public static class ActivityListener {
        /**
         * 应用在前台显示
         *
         */
        void onResumed(Activity activity){
        }

        /**
         * 应用切到后台
         *
         */
        void onPaused(Activity activity){
        }
    }


    /**
     * 注册Activity生命周期监听
     *
     */
    public void addListener(ActivityListener followModeListener) {
        // The list is created on the first add; until then every lifecycle callback sees null and
        // does nothing.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // A null listener is dropped here, so the loops never meet a null entry; the same listener
        // added twice is kept twice and called twice.
        if (followModeListener != null) {
            listeners.add(followModeListener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (listeners != null) {
            for (ActivityListener listener : listeners) {

            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (listeners != null) {
            for (ActivityListener listener : listeners) {

            }
        }
        if(!TextUtils.isEmpty(activity.getLocalClassName())&& activity.getLocalClassName().equals("com.taobao.tao.welcome.Welcome")){

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each registered listener gets the resumed activity, in the order it was added.
        if (listeners != null) {
            for (ActivityListener listener : listeners) {
                listener.onResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (listeners != null) {
            for (ActivityListener listener : listeners) {
                listener.onPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (listeners != null) {
            for (ActivityListener listener : listeners) {
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (listeners != null) {
            for (ActivityListener listener : listeners) {
            }
        }
    }
}

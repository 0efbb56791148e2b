/*
 * Stand-in for the fragment router's adapter base: activity-lifecycle callbacks that keep a weak
 * reference to the live instance of the app's main (fragment-hosting) activity class, so that
 * navigations can be routed into it as fragments, and tell RouterManager which activity is resumed.
 */
package com.taobao.router.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public abstract class BaseRouterAdapter implements Application.ActivityLifecycleCallbacks {

    protected final Class<? extends Activity> mainActivityClass;

    /** The latest created, not yet destroyed main activity; null (or cleared) when there is none. */
    protected WeakReference<Activity> mainActivityRef;

    public BaseRouterAdapter(Class<? extends Activity> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mainActivityClass != null && mainActivityClass.isInstance(activity)) {
            mainActivityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mainActivityRef != null && mainActivityRef.get() == activity) {
            mainActivityRef = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        RouterManager.front = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (RouterManager.front != null && RouterManager.front.get() == activity) {
            RouterManager.front = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

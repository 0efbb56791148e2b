/*
 * Keeps ActivityStack in step with live activities: each activity is pushed when it is created and
 * popped when it is destroyed, and the other callbacks do nothing.
 */
package com.taobao.homeai.foundation.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.bravevel.ActivityStack;

/**
 * Follows every activity of the app: keeps ActivityStack in step with the activities alive.
 */
public class LiteTaoActionBarOnActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A recreated activity, e.g. after rotation, is a new object: the old one is popped here
        // and the new one pushed in onActivityCreated.
        ActivityStack.getInstance().pop(activity);
    }
}

/*
 * Stand-in for the PanguApplication base class: keeps cross-activity callbacks and feeds them
 * the real activity lifecycle, counted over all activities: onCreated when the first activity is
 * created, onStarted when the first one starts (app to foreground), onStopped when the last one
 * stops (app to background), onDestroyed when the last one is destroyed. Subclasses must call
 * super.onCreate().
 */
package com.taobao.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PanguApplication extends Application {
    public interface CrossActivityLifecycleCallback {
        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    private final List<CrossActivityLifecycleCallback> crossCallbacks = new CopyOnWriteArrayList<>();
    private int created;
    private int started;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (created++ == 0) {
                    for (CrossActivityLifecycleCallback c : crossCallbacks) {
                        c.onCreated(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    for (CrossActivityLifecycleCallback c : crossCallbacks) {
                        c.onStarted(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
                    for (CrossActivityLifecycleCallback c : crossCallbacks) {
                        c.onStopped(activity);
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (created > 0 && --created == 0) {
                    for (CrossActivityLifecycleCallback c : crossCallbacks) {
                        c.onDestroyed(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void registerCrossActivityLifecycleCallback(CrossActivityLifecycleCallback callback) {
        if (callback != null && !crossCallbacks.contains(callback)) {
            crossCallbacks.add(callback);
        }
    }

    public void unregisterCrossActivityLifecycleCallback(CrossActivityLifecycleCallback callback) {
        crossCallbacks.remove(callback);
    }
}

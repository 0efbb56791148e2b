package app.bravevel;

import android.app.Activity;

/**
 * The app's lifecycle across all its activities (foreground/background), as a service.
 */
public interface AppLifecycle {
    /** Called for the app as a whole: the first activity created/started, the last stopped/destroyed. */
    interface CrossActivityCallback {
        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    void registerCrossActivityLifecycleCallback(CrossActivityCallback callback);

    void unregisterCrossActivityLifecycleCallback(CrossActivityCallback callback);
}

package app.bravevel;

import android.app.Activity;

/**
 * Entry for activities that put themselves on the app's ActivityStack (the home screen does so
 * in onCreate/onDestroy, besides the lifecycle tracking).
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void pushToActivityStack(Activity activity) {
        ActivityStack.getInstance().push(activity);
    }

    public void popFromActivityStack(Activity activity) {
        ActivityStack.getInstance().pop(activity);
    }
}

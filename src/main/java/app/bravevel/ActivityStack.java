package app.bravevel;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first, held weakly. Kept up to date by the activity
 * lifecycle callbacks registered at start-up (LiteTaoActionBarOnActivityLifecycle).
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Adds the activity on top; one already held is not added again. */
    public synchronized void push(Activity activity) {
        if (activity != null && indexOf(activity) < 0) {
            mActivities.add(new WeakReference<>(activity));
        }
    }

    /** Removes the activity (and entries whose activity is gone). */
    public synchronized void pop(Activity activity) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a == null || a == activity) {
                mActivities.remove(i);
            }
        }
    }

    /** A copy of the stack, oldest first. */
    public synchronized List<WeakReference<Activity>> getActivities() {
        return new ArrayList<>(mActivities);
    }

    /** The newest activity that is not finishing, or null. */
    public synchronized Activity getTopActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** Finishes every activity on the stack and empties it. */
    public void popAll() {
        List<WeakReference<Activity>> all;
        synchronized (this) {
            all = new ArrayList<>(mActivities);
            mActivities.clear();
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            Activity a = all.get(i).get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
    }

    private int indexOf(Activity activity) {
        for (int i = 0; i < mActivities.size(); i++) {
            if (mActivities.get(i).get() == activity) {
                return i;
            }
        }
        return -1;
    }
}

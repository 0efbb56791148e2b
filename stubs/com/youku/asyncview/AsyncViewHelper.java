/*
 * Stand-in for AsyncView's AsyncViewHelper: a per-activity cache of layouts inflated ahead of time
 * (here synchronously, with the activity's LayoutInflater). Each cached view is handed out once.
 */
package com.youku.asyncview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class AsyncViewHelper {
    private static final Map<Activity, AsyncViewHelper> HELPERS = new WeakHashMap<>();

    private final Activity activity;
    private final SparseArray<View> cache = new SparseArray<>();

    private AsyncViewHelper(Activity activity) {
        this.activity = activity;
    }

    /** The activity's helper, made on first use. */
    public static synchronized AsyncViewHelper obtain(Activity activity) {
        AsyncViewHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new AsyncViewHelper(activity);
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    /** The activity's helper, or null when none was obtained. */
    public static synchronized AsyncViewHelper peek(Activity activity) {
        return HELPERS.get(activity);
    }

    /** Drops the activity's helper and its cached views. */
    public static synchronized void remove(Activity activity) {
        AsyncViewHelper helper = HELPERS.remove(activity);
        if (helper != null) {
            helper.clearCache();
        }
    }

    /** The helper of the activity behind context, or null. */
    public static AsyncViewHelper getInstance(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? peek((Activity) context) : null;
    }

    public static AsyncViewHelper from(Context context) {
        return getInstance(context);
    }

    /** Inflates layout now (without a parent) and keeps it until it is taken. */
    public synchronized void preinflate(int layout) {
        if (cache.get(layout) != null) {
            return;
        }
        try {
            cache.put(layout, LayoutInflater.from(activity).inflate(layout, null, false));
        } catch (RuntimeException e) {
            Log.w("AsyncViewHelper", "preinflate failed for layout " + layout, e);
        }
    }

    /** The view inflated for layout, removed from the cache, or null when there is none. */
    public synchronized View getCachedView(int layout) {
        View view = cache.get(layout);
        cache.remove(layout);
        return view;
    }

    public View takeView(int layout) {
        return getCachedView(layout);
    }

    public synchronized void clearCache() {
        cache.clear();
    }
}

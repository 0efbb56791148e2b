/*
 * Stand-in for the app framework's URL navigator (Nav): builds an ACTION_VIEW intent for a URL,
 * runs the registered preprocessors, resolves the intent to an activity of this app through the
 * PackageManager (the manifest's intent-filters are the routes), runs the after-processors when
 * nothing resolves, and starts the activity.
 */
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Nav {
    private static final String TAG = "Nav";

    /** Sees (and may rewrite) each navigation intent first; false stops the navigation. */
    public interface NavPreprocessor {
        boolean beforeNavTo(Intent intent);
    }

    /** The same preprocessor under its short name. */
    public interface f extends NavPreprocessor {
    }

    /** A preprocessor that also gets the Nav: Nav calls {@link #a} instead of beforeNavTo. */
    public interface i extends NavPreprocessor {
        boolean a(Nav nav, Intent intent);
    }

    /** Gets the intent when no activity of this app resolves it; true when it handled it. */
    public interface NavAfterProcessor {
        boolean afterNavTo(Intent intent);
    }

    private static final List<NavPreprocessor> sPreprocessors = new CopyOnWriteArrayList<>();
    private static final List<NavAfterProcessor> sAfterProcessors = new CopyOnWriteArrayList<>();

    private final Context mContext;
    private final Bundle mExtras = new Bundle();
    private int mRequestCode = -1;
    private boolean mAllowLoopback;

    private Nav(Context context) {
        mContext = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /**
     * Adds a preprocessor; they run in the order registered. A new instance of a class already
     * registered replaces the old one, so registering again (a new Application) stays single.
     */
    public static void registerPreprocessor(NavPreprocessor processor) {
        addReplacingSameClass(sPreprocessors, processor);
    }

    public static void registerAfterProcessor(NavAfterProcessor processor) {
        addReplacingSameClass(sAfterProcessors, processor);
    }

    private static <T> void addReplacingSameClass(List<T> list, T item) {
        if (item == null) {
            return;
        }
        synchronized (list) {
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).getClass() == item.getClass()) {
                    list.set(k, item);
                    return;
                }
            }
            list.add(item);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Nav withExtras(Bundle extras) {
        if (extras != null) {
            mExtras.putAll(extras);
        }
        return this;
    }

    /** Starts the target with startActivityForResult when the context is an Activity. */
    public Nav forResult(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /** Lets the navigation reopen the page the calling activity shows (same activity and URL). */
    public void allowLoopback() {
        mAllowLoopback = true;
    }

    public void disallowLoopback() {
        mAllowLoopback = false;
    }

    /** Navigates to the URL; true when an activity was started or an after-processor took it. */
    public boolean toUri(String url) {
        if (mContext == null || TextUtils.isEmpty(url)) {
            Log.w(TAG, "toUri: no context or empty url: " + url);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!mExtras.isEmpty()) {
            intent.putExtras(mExtras);
        }
        for (NavPreprocessor p : sPreprocessors) {
            boolean goOn;
            try {
                goOn = p instanceof i ? ((i) p).a(this, intent) : p.beforeNavTo(intent);
            } catch (RuntimeException e) {
                Log.e(TAG, "preprocessor " + p.getClass().getName() + " failed", e);
                goOn = true;
            }
            if (!goOn) {
                Log.d(TAG, "stopped by " + p.getClass().getName() + ": " + url);
                return false;
            }
        }

        if (!resolve(intent)) {
            for (NavAfterProcessor p : sAfterProcessors) {
                if (p.afterNavTo(intent)) {
                    return true;
                }
            }
            Log.w(TAG, "no activity for " + intent.getData());
            return false;
        }
        if (!mAllowLoopback && isLoopback(intent)) {
            Log.d(TAG, "loopback to the current page skipped: " + intent.getData());
            return false;
        }

        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (mRequestCode >= 0 && mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            } else {
                mContext.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "start failed for " + intent, e);
            return false;
        }
    }

    /** Points the intent at the first activity of this app that answers it; false if none. */
    private boolean resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return true;
        }
        String pkg = mContext.getPackageName();
        if (intent.getData() == null || TextUtils.isEmpty(intent.getDataString())) {
            return false;
        }
        intent.setPackage(pkg);
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (found == null || found.isEmpty()) {
            return false;
        }
        ActivityInfo info = found.get(0).activityInfo;
        intent.setComponent(new ComponentName(info.packageName, info.name));
        return true;
    }

    private boolean isLoopback(Intent intent) {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        Activity current = (Activity) mContext;
        Intent shown = current.getIntent();
        return intent.getComponent() != null
                && intent.getComponent().getClassName().equals(current.getClass().getName())
                && shown != null && TextUtils.equals(shown.getDataString(), intent.getDataString());
    }
}

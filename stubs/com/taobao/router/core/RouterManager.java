/*
 * Stand-in for the fragment router's navigation hook: keeps the home and login-container URLs and
 * routes a navigation into the main activity as a fragment. While another activity is in front of
 * the main one, a routed page is handed to the activity that answers the container URL instead,
 * to show there alone. route() answers like a Nav preprocessor: false when it took the navigation,
 * true when Nav should go on (no main activity, no matching rule, the activity cannot host it, or
 * the page was handed to the container).
 */
package com.taobao.router.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

public class RouterManager {
    private static final String TAG = "RouterManager";

    private static String homeUrl;
    /** Answered by the activity that hosts a routed page alone. */
    private static String loginContainerUrl;
    /** The resumed activity (kept by BaseRouterAdapter); null while none is. */
    static WeakReference<Activity> front;

    /** homeUrl: the main route (its scheme, host and path bring back the root fragment). */
    public static void init(String homeUrl, String loginContainerUrl) {
        RouterManager.homeUrl = homeUrl;
        RouterManager.loginContainerUrl = loginContainerUrl;
        front = null;
    }

    /**
     * Opens uri inside activity. A fragment of the routed class already in the activity (itself
     * or as a child, e.g. a tab) brings its top-level fragment back: the back stack above it is
     * popped and it gets the arguments through onNewBundle. Otherwise a new fragment is started
     * on the activity's top fragment, or loaded as root when there is none.
     */
    public static boolean route(Activity activity, Intent intent, Uri uri) {
        if (!(activity instanceof SupportActivity) || activity.isFinishing() || uri == null) {
            return true;
        }
        SupportActivity host = (SupportActivity) activity;
        String pattern = FragmentRouter.findPattern(uri);
        String key = FragmentRouter.matchKey(uri);
        boolean home = homeUrl != null && key != null && key.equals(FragmentRouter.matchKey(Uri.parse(homeUrl)));
        if (pattern == null && !home) {
            return true;
        }
        Class<? extends ISupportFragment> cls = pattern == null ? null : Router.rules.get(pattern);
        if (front != null && front.get() != null && front.get() != activity) {
            // The main activity is covered: Nav goes on, to the main activity for its own route.
            if (!home) {
                toContainer(activity, intent);
            }
            return true;
        }
        Bundle args = FragmentRouter.buildArguments(intent, uri, pattern);
        try {
            Fragment shown = findShown(host.getSupportFragmentManager(), cls, home);
            if (shown != null) {
                popTo(host, shown);
                ((ISupportFragment) shown).onNewBundle(args);
                return false;
            }
            if (cls == null) {
                return true;
            }
            ISupportFragment fragment = FragmentRouter.newFragment(cls, args);
            if (fragment == null) {
                return true;
            }
            Fragment top = topOf(host.getSupportFragmentManager());
            if (top instanceof SupportFragment) {
                ((SupportFragment) top).start(fragment);
            } else {
                host.loadRootFragment(android.R.id.content, fragment);
            }
            return false;
        } catch (RuntimeException e) {
            Log.e(TAG, "route failed for " + uri, e);
            return true;
        }
    }

    /** Points the intent at the activity that answers the container URL; its data stays the page's URL. */
    private static void toContainer(Activity activity, Intent intent) {
        Intent container = new Intent(Intent.ACTION_VIEW, Uri.parse(loginContainerUrl)).setPackage(activity.getPackageName());
        List<ResolveInfo> found = activity.getPackageManager().queryIntentActivities(container, PackageManager.MATCH_DEFAULT_ONLY);
        if (!found.isEmpty()) {
            intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        }
    }

    /** The last top-level fragment that is of cls or holds one; the first one (root) for home. */
    private static Fragment findShown(FragmentManager fm, Class<? extends ISupportFragment> cls, boolean home) {
        List<Fragment> fragments = fm.getFragments();
        Fragment found = null;
        Fragment root = null;
        for (Fragment f : fragments) {
            if (!(f instanceof ISupportFragment) || !f.isAdded()) {
                continue;
            }
            if (root == null) {
                root = f;
            }
            if (cls != null && (cls.isInstance(f) || holds(f, cls))) {
                found = f;
            }
        }
        return found != null ? found : (home ? root : null);
    }

    private static boolean holds(Fragment parent, Class<? extends ISupportFragment> cls) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (child != null && child.isAdded() && (cls.isInstance(child) || holds(child, cls))) {
                return true;
            }
        }
        return false;
    }

    /** The last added, visible top-level fragment (the one a back press goes to). */
    private static Fragment topOf(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void popTo(SupportActivity host, Fragment target) {
        FragmentManager fm = host.getSupportFragmentManager();
        for (int n = fm.getBackStackEntryCount(); n > 0 && topOf(fm) != target; n--) {
            if (!fm.popBackStackImmediate()) {
                break;
            }
        }
    }
}

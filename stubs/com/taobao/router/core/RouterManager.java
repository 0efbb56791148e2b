/*
 * Stand-in for the fragment router's navigation hook: keeps the home and login-container URLs and
 * routes a navigation into the main activity as a fragment. route() answers like a Nav
 * preprocessor: false when it took the navigation, true when Nav should go on (no main activity,
 * no matching rule, or the activity cannot host it).
 */
package com.taobao.router.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

public class RouterManager {
    private static final String TAG = "RouterManager";

    private static String homeUrl;
    /** Kept as given; no rule in the app registers it, so routing does not use it. */
    private static String loginContainerUrl;

    /** homeUrl: the main route (its scheme, host and path bring back the root fragment). */
    public static void init(String homeUrl, String loginContainerUrl) {
        RouterManager.homeUrl = homeUrl;
        RouterManager.loginContainerUrl = loginContainerUrl;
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

/*
 * Stand-in for the fragment router's matcher and factory: finds the fragment class registered
 * for a Uri (scheme, host and path must match a rule's; the query is not compared) and builds it
 * with its arguments: the intent's extras, each [placeholder] of the rule's query filled from the
 * Uri's query, and "full_path" = the whole URL.
 */
package com.taobao.router.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public class FragmentRouter {
    private static final String TAG = "FragmentRouter";

    public static final String FULL_PATH = "full_path";

    /** The class of the first rule whose scheme, host and path equal the Uri's; null if none. */
    public static Class<? extends ISupportFragment> getFragmentClass(Uri uri) {
        String pattern = findPattern(uri);
        return pattern == null ? null : Router.rules.get(pattern);
    }

    /** A new fragment for intent.getData() with its arguments set; null when nothing matches. */
    public static ISupportFragment createFragment(Context context, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        String pattern = findPattern(uri);
        if (pattern == null) {
            Log.w(TAG, "no rule for " + uri);
            return null;
        }
        return newFragment(Router.rules.get(pattern), buildArguments(intent, uri, pattern));
    }

    /** A new instance through the public no-arg constructor, with args; null if it fails. */
    static ISupportFragment newFragment(Class<? extends ISupportFragment> cls, Bundle args) {
        ISupportFragment fragment;
        try {
            fragment = cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + cls.getName(), e);
            return null;
        }
        if (fragment instanceof Fragment) {
            ((Fragment) fragment).setArguments(args);
        }
        return fragment;
    }

    /** Extras, then the rule's [placeholders] from the Uri's query, then "full_path". */
    static Bundle buildArguments(Intent intent, Uri uri, String pattern) {
        Bundle args = new Bundle();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            args.putAll(extras);
        }
        if (pattern != null && uri.isHierarchical()) {
            Uri rule = Uri.parse(pattern);
            for (String name : rule.getQueryParameterNames()) {
                String placeholder = rule.getQueryParameter(name);
                if (placeholder != null && placeholder.length() > 2
                        && placeholder.startsWith("[") && placeholder.endsWith("]")) {
                    String value = uri.getQueryParameter(name);
                    if (value != null) {
                        args.putString(placeholder.substring(1, placeholder.length() - 1), value);
                    }
                }
            }
        }
        args.putString(FULL_PATH, uri.toString());
        return args;
    }

    static String findPattern(Uri uri) {
        String key = matchKey(uri);
        if (key == null) {
            return null;
        }
        synchronized (Router.rules) {
            for (Map.Entry<String, Class<? extends ISupportFragment>> e : Router.rules.entrySet()) {
                if (key.equals(matchKey(Uri.parse(e.getKey())))) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    /** "scheme://host/path" in lower case scheme and host, without a trailing slash; null if not a URL. */
    static String matchKey(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || !uri.isHierarchical()) {
            return null;
        }
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        String path = uri.getPath() == null ? "" : uri.getPath();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return uri.getScheme().toLowerCase(Locale.ROOT) + "://" + host + path;
    }
}

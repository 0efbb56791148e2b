/*
 * Stand-in for the fragment router's entry point: holds the registered rules (URL pattern ->
 * fragment class) and builds a fragment for a URL through FragmentRouter.
 */
package com.taobao.router.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public class Router {

    /** Every registered rule, in the order added: URL pattern -> fragment class. */
    public static final Map<String, Class<? extends ISupportFragment>> rules =
            Collections.synchronizedMap(new LinkedHashMap<String, Class<? extends ISupportFragment>>());

    /** Adds the creator's rules; a pattern added again keeps its first place and takes the new class. */
    public static void addRule(RouterRuleCreator creator) {
        if (creator == null) {
            return;
        }
        Map<String, Class<? extends ISupportFragment>> added = new LinkedHashMap<>();
        creator.initRule(added);
        for (Map.Entry<String, Class<? extends ISupportFragment>> e : added.entrySet()) {
            if (!TextUtils.isEmpty(e.getKey()) && e.getValue() != null) {
                rules.put(e.getKey(), e.getValue());
            }
        }
    }

    /** The fragment routed to by url, with its arguments set; null when no rule matches. */
    public static ISupportFragment getFragment(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FragmentRouter.createFragment(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
    }
}

/*
 * Stand-in for the JS engine interface (obfuscated name of JSEngine). a(ctx, bundle) loads the
 * engine (nothing to load here: true); b(ctx, bundle) makes an engine named by the bundle's
 * "name"; a(name) makes a JS context; d() disposes the engine and its contexts.
 */
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final String mName;
    private final List<c> mContexts = new ArrayList<>();

    private d(String name) {
        mName = name;
    }

    public static boolean a(Context context, Bundle options) {
        return true;
    }

    public static d b(Context context, Bundle options) {
        return new d(options == null ? null : options.getString("name"));
    }

    public c a(String contextName) {
        c context = new c(mName + "/" + contextName);
        mContexts.add(context);
        return context;
    }

    public void d() {
        for (c context : mContexts) {
            context.b();
        }
        mContexts.clear();
    }
}

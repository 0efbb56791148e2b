/*
 * Stand-in for the instant-run runtime's bundle registry (obfuscated as b): a bundle's code names
 * the classes it brings. Everything here is in one class path, so it only records the names.
 */
package com.android.tools.ir.runtime;

import java.util.HashMap;
import java.util.Map;

public class b {
    private static final Map<String, b> BUNDLES = new HashMap<>();
    private final Map<String, Object> mClasses = new HashMap<>();

    public static synchronized b a(String bundleName) {
        b bundle = BUNDLES.get(bundleName);
        if (bundle == null) {
            bundle = new b();
            BUNDLES.put(bundleName, bundle);
        }
        return bundle;
    }

    public b a(String className, Object value) {
        mClasses.put(className, value);
        return this;
    }
}

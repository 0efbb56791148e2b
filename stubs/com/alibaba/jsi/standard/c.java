/*
 * Stand-in for a JS context (obfuscated name of JSContext). It holds named globals: Java objects
 * (callbacks implementing the interfaces the callers ask for) and plain values, set with set().
 * Evaluating JS is not possible here: a(src, file) returns null and leaves a pending exception
 * (i() true, j() takes it) that says so.
 */
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.i;
import com.alibaba.jsi.standard.js.w;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c {
    private final String mName;
    private final Map<String, Object> mGlobals = new ConcurrentHashMap<>();
    private i mException;

    c(String name) {
        mName = name;
    }

    /** Native context pointer: there is no native context here. */
    public long f() {
        return 0;
    }

    /** Sets (or, with null, removes) a global. */
    public void set(String name, Object value) {
        if (value == null) {
            mGlobals.remove(name);
        } else {
            mGlobals.put(name, value);
        }
    }

    /** The global object's Java-interface view: this context (see a(String, Class)). */
    public c l() {
        return this;
    }

    /** The global named name as the Java interface type, or null when it is not one. */
    public <T> T a(String name, Class<T> type) {
        Object value = mGlobals.get(name);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** The global named name (undefined when not set). */
    public w a(String name) {
        return new w(mGlobals.get(name));
    }

    public w a(String source, String fileName) {
        mException = new i("Error", "JS evaluation is not available in " + mName, "at " + fileName);
        return null;
    }

    public boolean i() {
        return mException != null;
    }

    public i j() {
        i exception = mException;
        mException = null;
        return exception;
    }

    public void b() {
        mGlobals.clear();
        mException = null;
    }
}

/*
 * Stand-in for a JS context (obfuscated name of JSContext). It holds named globals: Java objects
 * (callbacks implementing the interfaces the callers ask for), plain values (set()), and objects
 * whose functions a native library binds (setNative(): see NativeObject). There is no JS
 * interpreter here: a(src, file) takes a script as run, defining nothing, so no exception is ever
 * pending (i() false, j() null).
 */
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.i;
import com.alibaba.jsi.standard.js.w;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c {
    private final Map<String, Object> mGlobals = new ConcurrentHashMap<>();

    c(String name) {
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

    /** Makes global name an object whose functions run in native code (a library's handle). */
    public void setNative(String name, long handle) {
        set(name, new NativeObject(handle));
    }

    /** The global object's Java-interface view: this context (see a(String, Class)). */
    public c l() {
        return this;
    }

    /** The global named name as the Java interface type, or null when it is not one. */
    public <T> T a(String name, Class<T> type) {
        Object value = mGlobals.get(name);
        if (value instanceof NativeObject && type.isInterface()) {
            return ((NativeObject) value).as(type);
        }
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** The global named name (undefined when not set). */
    public w a(String name) {
        return new w(mGlobals.get(name));
    }

    public w a(String source, String fileName) {
        return new w(null);
    }

    public boolean i() {
        return false;
    }

    public i j() {
        return null;
    }

    public void b() {
        mGlobals.clear();
    }
}

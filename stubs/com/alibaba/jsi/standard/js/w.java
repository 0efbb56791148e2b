/*
 * Stand-in for a JS value (obfuscated name of JSValue) wrapping a held Java value (null is
 * undefined). d() is the value as an object; b(ctx, name) says whether it has a property of that
 * name: a public method or field of the Java object, or a key of a Map.
 */
package com.alibaba.jsi.standard.js;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class w {
    private final Object mValue;

    public w(Object value) {
        mValue = value;
    }

    public w d() {
        return this;
    }

    public boolean b(com.alibaba.jsi.standard.c context, String name) {
        if (mValue == null) {
            return false;
        }
        if (mValue instanceof Map) {
            return ((Map<?, ?>) mValue).containsKey(name);
        }
        for (Method m : mValue.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                return true;
            }
        }
        for (Field f : mValue.getClass().getFields()) {
            if (f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Releases the handle. */
    public void a() {
    }
}

/*
 * Stand-in for a JS exception (obfuscated name of JSException): name, message and stack.
 */
package com.alibaba.jsi.standard.js;

public class i {
    private final String mName;
    private final String mMessage;
    private final String mStack;

    public i(String name, String message, String stack) {
        mName = name;
        mMessage = message;
        mStack = stack;
    }

    public String a(com.alibaba.jsi.standard.c context) {
        return mName;
    }

    public String c(com.alibaba.jsi.standard.c context) {
        return mMessage;
    }

    public String d(com.alibaba.jsi.standard.c context) {
        return mStack;
    }

    /** Releases the handle. */
    public void a() {
    }
}

/*
 * Stand-in for the Weex SDK instance base under its obfuscated name: the context a page is shown
 * in and its instance id (N()). WXSDKInstance extends it with rendering.
 */
package com.taobao.weex;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class l {
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private final Context mContext;
    private final String mInstanceId = String.valueOf(sNextId.getAndIncrement());

    public l(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String N() {
        return mInstanceId;
    }
}

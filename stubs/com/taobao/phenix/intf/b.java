/*
 * Stand-in for the image loader's entry point under its obfuscated name: h() is the instance,
 * a(Context) binds a context, a(url) starts a request, a(biz, urls) a preload. Phenix does the work.
 */
package com.taobao.phenix.intf;

import android.content.Context;

import java.util.List;

public abstract class b {

    public static b h() {
        return Phenix.instance();
    }

    public abstract b a(Context context);

    public abstract PhenixCreator a(String url);

    public abstract PreloadCreator a(String bizName, List<String> urls);
}

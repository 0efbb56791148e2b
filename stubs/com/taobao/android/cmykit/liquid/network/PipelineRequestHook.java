/*
 * Stand-in for the hook on feed pages (the pages a liquid feed loads): every registered callback
 * hears each page reply's data text, before the feed.
 */
package com.taobao.android.cmykit.liquid.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PipelineRequestHook {

    static final List<Callback> CALLBACKS = new CopyOnWriteArrayList<>();

    public interface Callback extends LiquidRequestListener {
    }

    public static void register(Callback callback) {
        CALLBACKS.add(callback);
    }
}

/*
 * Stand-in for the hook on single liquid requests (ControllerHolder, LiquidRequest,
 * LiquidMtopRequest): every registered callback hears each reply's data text, before the caller.
 */
package com.taobao.android.cmykit.liquid.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MtopRequestHook {

    static final List<Callback> CALLBACKS = new CopyOnWriteArrayList<>();

    public interface Callback extends LiquidRequestListener {
    }

    public static void register(Callback callback) {
        CALLBACKS.add(callback);
    }
}

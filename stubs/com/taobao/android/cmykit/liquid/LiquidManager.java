/*
 * Stand-in for the liquid manager: keeps the widget builders, functions and data parsers that
 * feeds register, by liquid name and widget name (a cell renderer looks them up with getWidget),
 * and records named triggers (server-side liquid events, which have no local effect here).
 */
package com.taobao.android.cmykit.liquid;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiquidManager {

    private static final LiquidManager INSTANCE = new LiquidManager();

    private final Map<String, Object> widgets = new ConcurrentHashMap<>();

    public static LiquidManager getInstance() {
        return INSTANCE;
    }

    public void trigger(String name) {
        Log.d("LiquidManager", "trigger " + name);
    }

    public void registerWidget(String liquidName, String name, Object widget) {
        widgets.put(liquidName + "/" + name, widget);
    }

    /** What a feed of liquidName registered under name, or null. */
    public Object getWidget(String liquidName, String name) {
        return widgets.get(liquidName + "/" + name);
    }
}

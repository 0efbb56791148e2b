package com.taobao.homeai.jsbridge;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.acetiny.windvane.AceTinyBridge;

/**
 * Registers the app's own JS bridge plugins with the web container, so pages can call them.
 * The share plugin is registered by ShareManager.init, which it needs first.
 */
public class JsBridgeInitializer {

    public static void init() {
        WVPluginManager.registerPlugin("AceTinyBridge", AceTinyBridge.class, true);
    }
}

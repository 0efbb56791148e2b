package com.taobao.homeai.jsbridge;

import com.alibaba.acetiny.weex.AceTinyBundle;

/**
 * Registers the app's own JS bridge plugins with the web container, so pages can call them: the
 * 3D bundle's bridge (with its Weex view). The share plugin is registered by ShareManager.init,
 * which it needs first.
 */
public class JsBridgeInitializer {

    public static void init() {
        AceTinyBundle.register();
    }
}

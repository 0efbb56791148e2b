package com.taobao.homeai.jsbridge;

/**
 * The web container set-up's name for the JS bridge registration: same as JsBridgeInitializer.
 */
public class JsBridgeInit {

    public static void init() {
        JsBridgeInitializer.init();
    }
}

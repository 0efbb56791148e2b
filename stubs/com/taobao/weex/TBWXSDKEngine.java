/*
 * Stand-in for the host's Weex SDK set-up: initSDKEngine() marks the Weex SDK initialized.
 */
package com.taobao.weex;

public class TBWXSDKEngine {
    public static void initSDKEngine() {
        WXSDKEngine.sInitialized = true;
    }
}

/*
 * Registers WeexAceTinyPanoComponent with the Weex engine under the tag acetiny-pano-view, then
 * passes the name AceTinyBridge and the AceTinyBridge class to m.a.
 */
package com.alibaba.acetiny.weex;

import android.taobao.windvane.jsbridge.m;

import com.alibaba.acetiny.windvane.AceTinyBridge;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * 动态库的注册管理类.
 */

public class AceTinyBundle {
    public static transient volatile IpChange $ipChange;

    public static void register() {
        IpChange ipChange = $ipChange;
        // When $ipChange is set, the call goes to its ipc$dispatch and nothing below runs.
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("register.()V", new Object[0]);
            return;
        }

        try {
            WXSDKEngine.registerComponent("acetiny-pano-view", WeexAceTinyPanoComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        m.a("AceTinyBridge", AceTinyBridge.class);
    }


}

/*
 * Stand-in for the OAID (open anonymous device id) SDK's entry point, obfuscated as b. No device
 * id provider exists here, so it answers an empty id.
 */
package com.alibaba.openid;

import android.content.Context;

public class b {

    public static String a(Context context) {
        return "";
    }
}

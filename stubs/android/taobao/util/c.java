/*
 * Stand-in for the SDK's network helper under its obfuscated name: c(ctx) is the network type, as
 * NetworkUtil.getNetworkType.
 */
package android.taobao.util;

import android.content.Context;

public class c {
    public static String c(Context context) {
        return NetworkUtil.getNetworkType(context);
    }
}

/*
 * Stand-in for the SDK's second network helper name: same answer as NetworkUtil.getNetworkType.
 */
package android.taobao.util;

import android.content.Context;

public class NetworkUtils {
    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }
}

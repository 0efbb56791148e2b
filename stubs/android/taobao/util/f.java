/*
 * Stand-in for the SDK's log helper (obfuscated name): a(tag, msg) logs an error line.
 */
package android.taobao.util;

import android.util.Log;

public class f {
    public static void a(String tag, String msg) {
        Log.e(tag, msg);
    }
}

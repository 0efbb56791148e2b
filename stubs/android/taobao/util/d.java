/*
 * Stand-in for the SDK's phone-info helper (obfuscated name): a(ctx) is the IMEI, b(ctx) the IMSI,
 * read from TelephonyManager; null when not readable (no permission or no phone).
 */
package android.taobao.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class d {
    public static String a(Context context) {
        try {
            return phone(context).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String b(Context context) {
        try {
            return phone(context).getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static TelephonyManager phone(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}

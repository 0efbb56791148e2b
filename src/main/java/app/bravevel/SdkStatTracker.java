package app.bravevel;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Crash guard of the device-security plans: start marks a plan as running ("1") in the
 * preferences file "7ed0fe82", end clears it ("0"). A plan still marked at the next start of the
 * app crashed while running and is switched off (see OneApdidBridge.initOneSDK). Works once
 * context is set.
 */
public class SdkStatTracker {
    public static volatile Context context;
    /** apdid, gather-GPS, init, token. */
    public static final List<String> planCodes = Arrays.asList("4636617", "59138", "7659264", "8980419");

    public static void start(String planCode) {
        mark(planCode, "1");
    }

    public static void end(String planCode) {
        mark(planCode, "0");
    }

    private static void mark(String planCode, String value) {
        Context c = context;
        if (c != null) {
            c.getSharedPreferences("7ed0fe82", Context.MODE_PRIVATE).edit().putString(planCode, value).commit();
        }
    }
}

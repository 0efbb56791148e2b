package app.bravevel;

import android.content.Context;

/**
 * Small helpers of the device-security code.
 */
public class DataUtil {
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** A string from the named preferences file, or def. */
    public static String getPreference(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }
}

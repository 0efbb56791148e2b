/*
 * Caches SharedPreferences objects by file name so repeated reads and writes reuse one instance,
 * and offers string get and put on top of that cache.
 */
package app.bravevel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesHelper {

    private static Map<String, SharedPreferences> prefsCache;

    /**
     * Synchronized so the lazily created HashMap is never changed by two threads at once. The
     * first context used for a given name supplies the cached object, and later contexts are
     * ignored for that name.
     */
    public static synchronized SharedPreferences getPreferences(Context context, String name) {
        SharedPreferences sharedPreferences;

        if (prefsCache == null) {
            prefsCache = new HashMap<String, SharedPreferences>();
        }

        sharedPreferences = prefsCache.get(name);

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(name, 0);
            prefsCache.put(name, sharedPreferences);
        }

        return sharedPreferences;
    }

    private static SharedPreferences.Editor getEditor(Context context, String name) {
        return SharedPreferencesHelper.getPreferences(context, name).edit();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return SharedPreferencesHelper.getPreferences(context, name).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        SharedPreferences.Editor editor = SharedPreferencesHelper.getEditor(context, name);
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk asynchronously, without
        // returning a success result.
        editor.apply();
    }

}

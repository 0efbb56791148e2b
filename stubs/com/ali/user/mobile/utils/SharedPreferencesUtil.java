/*
 * Stand-in for the sign-in SDK's SharedPreferencesUtil: values kept as strings in the app's
 * shared preferences file "login_sdk".
 */
package com.ali.user.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("login_sdk", Context.MODE_PRIVATE);
    }

    public static Object getData(Context context, String key, Object defValue) {
        return prefs(context).getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    public static void saveData(Context context, String key, Object value) {
        prefs(context).edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }
}

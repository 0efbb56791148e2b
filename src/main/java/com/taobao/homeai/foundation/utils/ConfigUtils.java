/*
 * Reads and writes typed values in a private SharedPreferences file named by the namespace, and
 * reads remote switches from OrangeConfig by namespace and key. The two stores are separate, so a
 * value put here is never what getConfig returns.
 */
package com.taobao.homeai.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.homeai.AppContextHolder;
import com.taobao.orange.OrangeConfig;

/**
 * Small local settings kept across launches, one SharedPreferences file per namespace
 * (e.g. "ihomeHP"), and the remote switches of a namespace (getConfig).
 */
public class ConfigUtils {

    private static SharedPreferences prefs(String namespace) {
        // Looked up on every call through the application context, so that context must be set
        // before any method here runs.
        return AppContextHolder.getContext().getSharedPreferences(namespace, Context.MODE_PRIVATE);
    }

    public static String getString(String namespace, String key, String defaultValue) {
        return prefs(namespace).getString(key, defaultValue);
    }

    public static void putString(String namespace, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // it sees the new value.
        prefs(namespace).edit().putString(key, value).apply();
    }

    public static int getInt(String namespace, String key, int defaultValue) {
        // Reading a key stored under another type, such as a String read by getInt, throws
        // ClassCastException rather than returning the default.
        return prefs(namespace).getInt(key, defaultValue);
    }

    public static void putInt(String namespace, String key, int value) {
        prefs(namespace).edit().putInt(key, value).apply();
    }

    public static long getLong(String namespace, String key, long defaultValue) {
        return prefs(namespace).getLong(key, defaultValue);
    }

    public static void putLong(String namespace, String key, long value) {
        prefs(namespace).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String namespace, String key, boolean defaultValue) {
        return prefs(namespace).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String namespace, String key, boolean value) {
        prefs(namespace).edit().putBoolean(key, value).apply();
    }

    /** A remote (Orange) switch of the namespace, else the default. */
    public static String getConfig(String namespace, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
    }
}

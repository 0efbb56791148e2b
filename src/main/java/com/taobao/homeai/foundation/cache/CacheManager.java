package com.taobao.homeai.foundation.cache;

import android.content.Context;
import android.util.Log;

import com.taobao.homeai.AppContextHolder;

import java.io.File;

/**
 * The app's cached page data, kept in its cache folder.
 */
public class CacheManager {

    /** Deletes everything in the app's cache folder (the folder itself stays). */
    public static void clearAll() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        Log.i("CacheManager", "cache cleared");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        file.delete();
    }
}

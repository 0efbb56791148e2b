package com.taobao.tphome.ttf;

import android.content.Context;

/**
 * Keeps the application context from which the app's fonts are loaded.
 */
public class TTFManager {
    private static final TTFManager sInstance = new TTFManager();
    private Context mContext;

    public static TTFManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}

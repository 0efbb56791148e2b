/*
 * Startup task that gives the UCSoSettings singleton the download locations of the UC core
 * library. It supplies one location each for release and debug builds on 64-bit and 32-bit ARM.
 */
package com.taobao.homeai.launcher;

import android.app.Application;

import com.taobao.uc.UCSoSettings;

import java.io.Serializable;
import java.util.HashMap;

public class InitUCParam implements Serializable {

    /**
     * The release and debug URLs differ only in their build folder. Each pair covers arm64-v8a and
     * armeabi-v7a.
     */
    private static final String uc_core_url_reslese_64 = "https://uc-assets.example/uc_so/8.6.2.39-U4-3-ucthin-rc5/release/arm64-v8a/libkernelu4_zip_uc_3.22.1.181.so";
    private static final String uc_core_url_reslese_32 = "https://uc-assets.example/uc_so/8.6.2.39-U4-3-ucthin-rc5/release/armeabi-v7a/libkernelu4_zip_uc_3.22.1.181.so";

    private static final String uc_core_url_debug_64 = "https://uc-assets.example/uc_so/8.6.2.39-U4-3-ucthin-rc5/debug/arm64-v8a/libkernelu4_zip_uc_3.22.1.181.so";
    private static final String uc_core_url_debug_32 = "https://uc-assets.example/uc_so/8.6.2.39-U4-3-ucthin-rc5/debug/armeabi-v7a/libkernelu4_zip_uc_3.22.1.181.so";

    public void run(Application app, HashMap<String, Object> m) {
        // All four setters are chained on the single settings instance. This task's entry method
        // is run, not init.
        UCSoSettings.getInstance().setUCCoreRelease64(uc_core_url_reslese_64).setUCCoreRelease32(uc_core_url_reslese_32)
                .setUCCoreDebug64(uc_core_url_debug_64).setUCCoreDebug32(uc_core_url_debug_32);
    }
}

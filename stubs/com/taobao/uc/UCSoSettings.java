/*
 * Stand-in for the UC kernel's settings: keeps the download URLs of the kernel .so per build type
 * (release, debug) and ABI (64-bit, 32-bit). The fluent setters return the same instance.
 */
package com.taobao.uc;

public class UCSoSettings {
    private static final UCSoSettings INSTANCE = new UCSoSettings();

    public String ucCoreRelease64;
    public String ucCoreRelease32;
    public String ucCoreDebug64;
    public String ucCoreDebug32;

    public static UCSoSettings getInstance() {
        return INSTANCE;
    }

    public UCSoSettings setUCCoreRelease64(String url) {
        ucCoreRelease64 = url;
        return this;
    }

    public UCSoSettings setUCCoreRelease32(String url) {
        ucCoreRelease32 = url;
        return this;
    }

    public UCSoSettings setUCCoreDebug64(String url) {
        ucCoreDebug64 = url;
        return this;
    }

    public UCSoSettings setUCCoreDebug32(String url) {
        ucCoreDebug32 = url;
        return this;
    }
}

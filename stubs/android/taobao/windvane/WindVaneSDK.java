/*
 * Stand-in for the web container SDK's entry point: init(...) keeps the env config and marks the SDK initialized; setEnvMode keeps the env (online, pre, daily).
 */
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.h;

public class WindVaneSDK {
    private static volatile boolean sInitialized;
    private static EnvEnum sEnv = EnvEnum.ONLINE;
    private static h sConfig;

    public static void init(Context context, String cacheDir, int cacheMode, h config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        sConfig = config;
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setEnvMode(EnvEnum env) {
        sEnv = env;
    }

    public static EnvEnum getEnvMode() {
        return sEnv;
    }

    /** The env config given to init, or null before it. */
    public static h getConfig() {
        return sConfig;
    }
}

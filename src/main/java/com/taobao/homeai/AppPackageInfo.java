package com.taobao.homeai;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

/**
 * What identifies this app package: its deep-link scheme and host, the analytics site code (spm
 * a), the app key and tag handed to the web container, and the backend environment it talks to.
 */
public class AppPackageInfo {

    /** Backend environments; the order matches the environment index (0 = online). */
    public enum Env {
        PRODUCT, PREPARE, TEST, TEST_2
    }

    /** The spm "a" part: the analytics code of this app. */
    public static String SPMA = "a2homearch";

    private static final String SCHEME = "homearch";
    private static final String HOST = "m.homearch.com";
    private static final String APP_TAG = "homearch";
    private static final String DEFAULT_PACKAGE = "com.taobao.tphome";

    public static String getPackageName() {
        Context context = AppContextHolder.getContext();
        return context != null ? context.getPackageName() : DEFAULT_PACKAGE;
    }

    /** The installed version name, e.g. "1.0.0"; "" when it cannot be read. */
    public static String getVersionName() {
        Context context = AppContextHolder.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScheme() {
        return SCHEME;
    }

    public static String getHost() {
        return HOST;
    }

    /** The app key, from the system property "app.key"; this build ships none. */
    public static String getAppKey() {
        return System.getProperty("app.key", "");
    }

    public static String getAppTagName() {
        return APP_TAG;
    }

    /** The current backend environment (AppConfig.envIndex). */
    public static Env getEnv() {
        Env[] all = Env.values();
        int index = AppConfig.envIndex;
        return index >= 0 && index < all.length ? all[index] : Env.PRODUCT;
    }

    /**
     * Remote switch "ihome_maintab_config"/"package_enabled" (on by default): when on, tabs load
     * straight away and the other tabs are preloaded; when off, a location-bound tab first checks
     * the city.
     */
    public static boolean isEnabled() {
        return !"false".equals(OrangeConfig.getInstance().getConfig("ihome_maintab_config", "package_enabled", "true"));
    }
}

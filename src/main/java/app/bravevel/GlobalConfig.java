package app.bravevel;

/**
 * Settings of the analytics code that hold for every tag: the app key.
 */
public class GlobalConfig {
    private static volatile String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
}

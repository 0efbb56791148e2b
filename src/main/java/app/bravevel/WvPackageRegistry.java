package app.bravevel;

/**
 * Holds the offline page package settings for WvInitializer.
 */
public class WvPackageRegistry {
    private static WvPackageAppConfig sConfig;

    public static void registerWvPackageAppConfig(WvPackageAppConfig config) {
        sConfig = config;
    }

    public static WvPackageAppConfig getConfig() {
        return sConfig;
    }
}

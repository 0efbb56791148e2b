package app.bravevel;

import android.app.Application;

import java.io.File;

/**
 * Second WindVane step after the SDK's init: prepares the offline page package folder from the
 * registered settings.
 */
public class WvInitializer {
    private static final WvInitializer sInstance = new WvInitializer();
    private File mPackageDir;

    public static WvInitializer getInstance() {
        return sInstance;
    }

    public void init(Application application, boolean mainProcess) {
        WvPackageAppConfig config = WvPackageRegistry.getConfig();
        if (mainProcess && config != null && config.enabled) {
            mPackageDir = new File(application.getFilesDir(), config.cacheDir);
            mPackageDir.mkdirs();
        }
    }
}

/*
 * Holds one eagerly created instance that owns a ShareController and a BackflowController and
 * forwards share requests to it. init() must succeed once before share() is called, because the
 * controllers are only created in setup(). A null application leaves the manager uninitialised, so
 * init can be retried. A second init after a successful one is logged and ignored.
 */
package app.bravevel;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;

import com.sylavia.share.core.BackflowController;
import com.sylavia.share.core.ShareController;
import com.sylavia.share.core.ShareBridge;
import com.sylavia.share.model.ShareParams;

public class ShareManager {

    public static final String  TAG = "ihome_share";

    private static final ShareManager instance = new ShareManager();

    private static volatile boolean  initialized = false;

    public static String appKey = "";

    private ShareController shareCore;

    private BackflowController shareBridge;

    private ShareManager() {
    }

    /**
     * Forwards to the controller built during init. Before a successful init, shareCore is null
     * and this call throws NullPointerException.
     */
    public static boolean share(ShareParams params) throws Exception {
        return instance.shareCore.share(params);
    }

    public static void init(Application application, String key) {
        if (initialized) {
            Log.e(TAG, "duplicate init");
            return;
        }
        if (instance.setup(application)) {
            Log.e(TAG, "init success");
            initialized = true;
            appKey = key;
        }
    }

    private boolean setup(Application application) {
        if (application == null) {
            Log.e(TAG, "init failed, application null");
            return false;
        }
        shareCore = new ShareController(application);
        shareBridge = new BackflowController(application);
        // Also registers ShareBridge as a plugin named IHomeSharedModule, once per successful
        // setup.
        WVPluginManager.registerPlugin("IHomeSharedModule", ShareBridge.class, true);
        return true;
    }
}

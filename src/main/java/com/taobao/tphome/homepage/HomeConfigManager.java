/*
 * Keeps the homepage's local caches and main-tab settings in step with the remote OrangeConfig
 * namespace named by ORANGE_NAME_SPACE. clearStaleCachesAndListen first acts on two pending-clear
 * booleans kept in the "ihomeHP" local config group. It then registers a listener that compares
 * the remote page and template flag strings with their local copies on each update. A difference
 * only sets a pending-clear boolean, so the actual clearing happens on a later call to
 * clearStaleCachesAndListen, not inside the listener. registerMainTabListener copies the remote
 * maintab_new and maintab_zy values into local config whenever they differ. When the static
 * $ipChange field holds an IpChange, each method passes its call to ipc$dispatch instead of
 * running its own body.
 */
package com.taobao.tphome.homepage;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.foundation.cache.CacheManager;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class HomeConfigManager {
    /**
     * When set, calls into this class's methods go to ipc$dispatch with a signature string; each
     * anonymous listener has its own field of the same name that does the same for its callback.
     */
    public static transient volatile IpChange $ipChange;
    public static final String DISABLE_XL = "disableXL";
    public static final String DISABLE_XZ = "disableXZ";
    /**
     * IS_CLEARN_DATA and IS_CLEAR_TEMPLATE are local boolean keys under "ihomeHP" that mean a
     * clear is pending; changing either string would leave flags already stored under the old key
     * unread.
     */
    public static final String IS_CLEARN_DATA = "is_clearn_data";
    public static final String IS_CLEAR_TEMPLATE = "is_clearn_template";
    public static final String LOCAL_SCALE_LIMIT_SIZE = "localScaleLimitSize";
    public static final String ORANGE_HOME_CONFIG = "home_config";
    public static final String ORANGE_NAME_MAINTAB = "maintab_new";
    public static final String ORANGE_NAME_MAINTAB_ZY = "maintab_zy";
    public static final String ORANGE_NAME_SPACE = "ihome_maintab_config";
    /**
     * PAGE_DATA_FLAG and TEMPLATE_FILE_FLAG are used both as remote keys in ORANGE_NAME_SPACE and
     * as local keys under "ihomeHP", so the listener can compare the two copies key for key.
     */
    public static final String PAGE_DATA_FLAG = "page_data_flag";
    public static final String TEMPLATE_FILE_FLAG = "template_file_flag";

    public static void clearStaleCachesAndListen() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // The flag is reset only after the clear returns. If clearAll throws, the catch
                // swallows the exception and the flag stays true, so the clear is tried again on
                // the next call; listener registration is skipped in that case.
                if (ConfigUtils.getBoolean("ihomeHP", IS_CLEARN_DATA, false)) {
                    CacheManager.clearAll();
                    ConfigUtils.putBoolean("ihomeHP", IS_CLEARN_DATA, false);
                }
                if (ConfigUtils.getBoolean("ihomeHP", IS_CLEAR_TEMPLATE, false)) {
                    com.taobao.android.cmykit.utils.TemplateCacheUtils.clearTemplates();
                    ConfigUtils.putBoolean("ihomeHP", IS_CLEAR_TEMPLATE, false);
                }
                OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAME_SPACE}, new OConfigListener() {
                    public static transient volatile IpChange $ipChange;

                    // A changed remote flag marks the matching local cache to be cleared on the next start.
                    @Override
                    public void onConfigUpdate(String str, Map<String, String> map) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            // Remote and local values both default to "", so a key missing on both
                            // sides counts as equal and changes nothing. Example: remote page flag
                            // "v2" and local "v1" means local becomes "v2" and IS_CLEARN_DATA is
                            // set to true, and the next clearStaleCachesAndListen call clears all
                            // caches.
                            String config = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE, PAGE_DATA_FLAG, "");
                            String config2 = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE, TEMPLATE_FILE_FLAG, "");
                            String localPageFlag = ConfigUtils.getString("ihomeHP", PAGE_DATA_FLAG, "");
                            String localTemplateFlag = ConfigUtils.getString("ihomeHP", TEMPLATE_FILE_FLAG, "");
                            // TextUtils.equals accepts null on either side. Page data and
                            // templates are checked separately, so one changed flag marks only its
                            // own cache.
                            if (!TextUtils.equals(config, localPageFlag)) {
                                ConfigUtils.putString("ihomeHP", PAGE_DATA_FLAG, config);
                                ConfigUtils.putBoolean("ihomeHP", IS_CLEARN_DATA, true);
                            }
                            if (!TextUtils.equals(config2, localTemplateFlag)) {
                                ConfigUtils.putString("ihomeHP", TEMPLATE_FILE_FLAG, config2);
                                ConfigUtils.putBoolean("ihomeHP", HomeConfigManager.IS_CLEAR_TEMPLATE, true);
                            }
                            return;
                        }
                        ipChange.ipc$dispatch("onConfigUpdate.(Ljava/lang/String;Ljava/util/Map;)V", new Object[]{this, str, map});
                    }
                }, false);
            } catch (Exception unused) {
            }
        } else {
            ipChange.ipc$dispatch("a.()V", new Object[0]);
        }
    }

    public static void registerMainTabListener() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String[] strArr = {ORANGE_NAME_SPACE};
            OrangeConfig.getInstance().registerListener(strArr, new OConfigListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onConfigUpdate(String str, Map<String, String> map) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // Local copies go into the config group named by ORANGE_NAME_SPACE, not
                        // "ihomeHP". A missing remote value arrives as "" and overwrites a
                        // non-empty local value, because "" differs from it.
                        String config = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE, ORANGE_NAME_MAINTAB, "");
                        if (!config.equals(ConfigUtils.getString(ORANGE_NAME_SPACE, ORANGE_NAME_MAINTAB, ""))) {
                            ConfigUtils.putString(ORANGE_NAME_SPACE, ORANGE_NAME_MAINTAB, config);
                        }
                        String config2 = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE, ORANGE_NAME_MAINTAB_ZY, "");
                        if (!config2.equals(ConfigUtils.getString(ORANGE_NAME_SPACE, ORANGE_NAME_MAINTAB_ZY, ""))) {
                            ConfigUtils.putString(ORANGE_NAME_SPACE, ORANGE_NAME_MAINTAB_ZY, config2);
                            // Both branches return, so the copy of maintab_zy is the last step
                            // either way.
                            return;
                        }
                        return;
                    }
                    ipChange.ipc$dispatch("onConfigUpdate.(Ljava/lang/String;Ljava/util/Map;)V", new Object[]{this, str, map});
                }
            }, false);
            return;
        }
        ipChange.ipc$dispatch("b.()V", new Object[0]);
    }
}

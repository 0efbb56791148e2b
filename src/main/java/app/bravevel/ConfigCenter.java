package app.bravevel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.homeai.foundation.utils.ConfigUtils;

/**
 * Remote page configs: the JSON object configured for a page name in the "ihome_config" remote
 * namespace (for the front page, extra request params such as the located city).
 */
public class ConfigCenter {
    private static final String NAMESPACE = "ihome_config";
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /** The page's config, or null when none is set or it is not a JSON object. */
    public JSONObject getConfig(String name) {
        String text = ConfigUtils.getConfig(NAMESPACE, name, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}

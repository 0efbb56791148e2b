package app.bravevel;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extra request params kept for a page until it loads, by page key (e.g. "new_user").
 */
public class ExtraDataCache {
    private static final ExtraDataCache INSTANCE = new ExtraDataCache();
    private final Map<String, JSONObject> entries = new ConcurrentHashMap<>();

    public static ExtraDataCache getInstance() {
        return INSTANCE;
    }

    public JSONObject get(String key) {
        return entries.get(key);
    }

    public void put(String key, JSONObject data) {
        if (data == null) {
            entries.remove(key);
        } else {
            entries.put(key, data);
        }
    }
}

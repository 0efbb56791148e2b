package app.bravevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The device-security plan config, one JSON object: per plan code {"m": "1" on / "0" off,
 * "f": parameters}, and "CRASH", the plan codes that crashed last time, which stay off.
 * A plan without an entry is on.
 */
public class ConfigStore {
    public static volatile String configJson = "";

    public static synchronized void update(Map<String, String> values) {
        JSONObject config = load();
        for (Map.Entry<String, String> e : values.entrySet()) {
            String v = e.getValue();
            try {
                config.put(e.getKey(), v == null ? null
                        : v.startsWith("{") ? new JSONObject(v) : v.startsWith("[") ? new JSONArray(v) : v);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        configJson = config.toString();
    }

    public static boolean isEnabled(String planCode) {
        JSONObject config = load();
        JSONArray crashed = config.optJSONArray("CRASH");
        for (int i = 0; crashed != null && i < crashed.length(); i++) {
            if (planCode.equals(crashed.optString(i))) {
                return false;
            }
        }
        JSONObject plan = config.optJSONObject(planCode);
        return plan == null || !"0".equals(plan.optString("m"));
    }

    private static JSONObject load() {
        try {
            return configJson == null || configJson.isEmpty() ? new JSONObject() : new JSONObject(configJson);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

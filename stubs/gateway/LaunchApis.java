/*
 * Part of the replacement gateway (stand-in for the app's backend): the launch and activation
 * report API. Each report is kept in the store's "reports" list while the gateway runs.
 */
package gateway;

import org.json.JSONArray;
import org.json.JSONObject;

final class LaunchApis {

    private LaunchApis() {
    }

    static void register() {
        Gateway.register("mtop.taobao.dragonli.channel.report", (request, store) -> {
            JSONObject data = request.getJSONObject("data");
            if (!store.has("reports")) {
                store.put("reports", new JSONArray());
            }
            JSONArray reports = store.getJSONArray("reports");
            reports.put(data);
            return new JSONObject().put("success", true).put("type", data.optInt("type")).put("count", reports.length());
        });
    }
}

/*
 * Part of the replacement gateway (stand-in for the app's backend): helpers the API handlers
 * share: reading request fields, finding items, keeping run-time state in the store, paging a
 * list into a liquid page.
 */
package gateway;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class Data {

    private Data() {
    }

    /** The request's data object. */
    static JSONObject data(JSONObject request) {
        JSONObject data = request.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    /** A value sent as an object or as JSON text, as an object ({} when absent or not one). */
    static JSONObject object(Object value) {
        try {
            Object v = value instanceof String ? new JSONTokener((String) value).nextValue() : value;
            return v instanceof JSONObject ? (JSONObject) v : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A value sent as an array or as JSON text, as an array ([] when absent or not one). */
    static JSONArray array(Object value) {
        try {
            Object v = value instanceof String ? new JSONTokener((String) value).nextValue() : value;
            return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** A string param: "" for absent, empty and the text "null" a client writes for null. */
    static String text(JSONObject params, String key) {
        String v = params.optString(key, "");
        return "null".equals(v) ? "" : v;
    }

    static JSONObject item(JSONObject store, String itemId) {
        for (JSONObject item : list(store.optJSONArray("items"))) {
            if (item.optString("itemId").equals(itemId)) {
                return item;
            }
        }
        throw new Gateway.BizError("FAIL_BIZ_ITEM_NOT_FOUND", "商品不存在");
    }

    /** The run-time state kept under key (likes, claims, favourites...), made on first use. */
    static JSONObject state(JSONObject store, String key) throws Exception {
        JSONObject state = store.optJSONObject(key);
        if (state == null) {
            state = new JSONObject();
            store.put(key, state);
        }
        return state;
    }

    static String money(double yuan) {
        return "¥" + (yuan == Math.floor(yuan) ? String.valueOf((long) yuan) : String.valueOf(yuan));
    }

    static int pages(int total, int size) {
        return Math.max(1, (total + size - 1) / size);
    }

    /**
     * One page of cells as a liquid reply: {data:[{items}], page:{pageIndex, pageSize, totalPage,
     * hasNextPage, nextPage}}; nextPage is what a client echoing the page object asks for next.
     */
    static JSONObject page(List<JSONObject> cells, int index, int size) throws Exception {
        int from = Math.min(cells.size(), (index - 1) * size);
        int to = Math.min(cells.size(), from + size);
        boolean more = to < cells.size();
        JSONObject page = new JSONObject().put("pageIndex", index).put("pageSize", size)
                .put("totalPage", pages(cells.size(), size)).put("hasNextPage", more);
        if (more) {
            page.put("nextPage", index + 1);
        }
        return new JSONObject().put("data", new JSONArray().put(group(cells.subList(from, to))))
                .put("page", page).put("plugin", new JSONArray());
    }

    static JSONObject group(List<JSONObject> cells) throws Exception {
        return new JSONObject().put("items", new JSONArray(cells));
    }
}

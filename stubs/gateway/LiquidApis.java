/*
 * Part of the replacement gateway (stand-in for the app's backend): the liquid page API
 * mtop.taobao.homearch.liquid.render. The request is {msCode, liquidName, params: <JSON text>,
 * pageIndex?, pageSize?}; the liquid name picks a page. Pages written in code register here
 * (liquid()); any other name is a page of data.json's "liquid" object: {cells, extra?, child?,
 * pageSize?}, whose cells are shown as they are except {"gen": name, ...} entries, which a cell
 * generator below replaces with cells computed from the store and the params. The reply is
 * {data:[{items}], extra (first page), page:{hasNextPage...}, plugin}.
 */
package gateway;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LiquidApis {

    /** A page written in code. */
    interface Liquid {
        JSONObject render(JSONObject params, int index, int size, JSONObject store) throws Exception;
    }

    /** Cells computed for a {"gen": ...} entry of a data page. */
    interface Generator {
        List<JSONObject> cells(JSONObject gen, JSONObject params, JSONObject store) throws Exception;
    }

    private static final Map<String, Liquid> LIQUIDS = new HashMap<>();
    private static final Map<String, Generator> GENERATORS = new HashMap<>();

    private LiquidApis() {
    }

    static void liquid(String name, Liquid liquid) {
        LIQUIDS.put(name, liquid);
    }

    static void generator(String name, Generator generator) {
        GENERATORS.put(name, generator);
    }

    static void register() {
        Gateway.register("mtop.taobao.homearch.liquid.render", (request, store) -> {
            JSONObject data = Data.data(request);
            JSONObject params = Data.object(data.opt("params"));
            String name = data.optString("liquidName", params.optString("liquidName"));
            // A paged list (the saved stores) echoes the last page object, so nextPage can come back.
            int index = Math.max(1, data.optInt("pageIndex", params.optInt("nextPage", params.optInt("pageIndex", 1))));
            int size = data.optInt("pageSize", params.optInt("pageSize", 0));
            Liquid liquid = LIQUIDS.get(name);
            if (liquid != null) {
                return liquid.render(params, index, size > 0 ? size : 20, store);
            }
            JSONObject page = store.optJSONObject("liquid") != null ? store.getJSONObject("liquid").optJSONObject(name) : null;
            if (page == null) {
                throw new Gateway.BizError("FAIL_BIZ_LIQUID_NOT_FOUND", "页面不存在: " + name);
            }
            return render(page, params, index, size > 0 ? size : page.optInt("pageSize", 20), store);
        });
        generator("products", (gen, params, store) -> ItemApis.productCells(store, products(gen, params, store),
                gen.optString("navigatorId", null)));
        generator("categories", LiquidApis::categories);
        generator("coupons", LiquidApis::coupons);
        generator("store", (gen, params, store) -> Collections.singletonList(storeCell(currentStore(params, store), null)));
        generator("stores", (gen, params, store) -> {
            List<JSONObject> cells = new ArrayList<>();
            for (JSONObject s : Data.list(store.optJSONArray("stores"))) {
                cells.add(storeCell(s, gen.optString("navigatorId", null)));
            }
            return cells;
        });
        generator("present", LiquidApis::present);
        generator("mine", LiquidApis::mine);
        liquid("user_decoration_info", (params, index, size, store) ->
                new JSONObject().put("data", store.getJSONObject("user").getJSONObject("decoration")));
        liquid("user_house_layout_status", (params, index, size, store) -> {
            JSONObject layout = store.getJSONObject("user").getJSONObject("houseLayout");
            String url = layout.getString("url") + "?bizName=" + Data.text(params, "bizName");
            return new JSONObject().put("data", new JSONArray())
                    .put("extra", new JSONObject().put("status", layout.optString("status")).put("actionUrl", url));
        });
        liquid("liquid_mine_store_list", LiquidApis::savedStores);
    }

    /** A data page: its cells with the generated ones in place, paged; extra and child on page 1. */
    static JSONObject render(JSONObject page, JSONObject params, int index, int size, JSONObject store) throws Exception {
        List<JSONObject> cells = new ArrayList<>();
        for (JSONObject cell : Data.list(page.optJSONArray("cells"))) {
            Generator generator = GENERATORS.get(cell.optString("gen"));
            if (generator != null) {
                cells.addAll(generator.cells(cell, params, store));
            } else if (!cell.has("gen")) {
                cells.add(new JSONObject(cell.toString()));
            }
        }
        JSONObject reply = Data.page(cells, index, size);
        if (index == 1) {
            reply.putOpt("extra", page.optJSONObject("extra")).putOpt("child", page.optJSONArray("child"));
        }
        return reply;
    }

    /** The items a products entry lists: params/entry category, flag, itemIds and sort. */
    private static List<JSONObject> products(JSONObject gen, JSONObject params, JSONObject store) throws Exception {
        String category = gen.optString("category", Data.text(params, "categoryId"));
        String flag = gen.optString("flag", Data.text(params, "flag"));
        String ids = "," + Data.text(params, "itemIds") + ",";
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : Data.list(store.getJSONArray("items"))) {
            if ((category.isEmpty() || category.equals(item.optString("category")))
                    && (flag.isEmpty() || item.optBoolean(flag))
                    && (ids.equals(",,") || ids.contains("," + item.optString("itemId") + ","))) {
                items.add(item);
            }
        }
        return ItemApis.sort(items, gen.optString("sort", Data.text(params, "sort")));
    }

    private static List<JSONObject> categories(JSONObject gen, JSONObject params, JSONObject store) throws Exception {
        List<JSONObject> cells = new ArrayList<>();
        for (JSONObject c : Data.list(store.getJSONArray("categories"))) {
            String url = "https://m.homearch.com/mallCategory?category=" + URLEncoder.encode(c.getString("title"), "UTF-8")
                    + "&categoryId=" + c.getString("key") + "&desc=" + URLEncoder.encode(c.optString("desc"), "UTF-8")
                    + "&image=" + c.optString("pic");
            cells.add(new JSONObject().put("componentName", "homearch_category_entry").put("categoryKey", c.getString("key"))
                    .put("title", c.getString("title")).put("pic", c.optString("pic")).put("targetUrl", url));
        }
        return cells;
    }

    /** A coupon cell: its title and, beside it, its status. */
    private static final String COUPON_TEMPLATE = "{type:'ScrollLayout',attrs:{width:-1,height:48},children:["
            + "{type:'TextView',attrs:{text:'@data{title}',textSize:14}},"
            + "{type:'TextView',attrs:{text:'@data{statusDescription}',textSize:14,textColor:'#FF5000'}}]}";

    /** The new-user coupons, each claimable once (see TacApis' benefit.receive). */
    private static List<JSONObject> coupons(JSONObject gen, JSONObject params, JSONObject store) throws Exception {
        JSONObject claims = Data.state(store, "benefitClaims");
        List<JSONObject> cells = new ArrayList<>();
        for (JSONObject c : Data.list(store.getJSONArray("coupons"))) {
            boolean claimed = claims.has(c.getString("benefitId"));
            JSONObject claim = new JSONObject().put("activityId", c.optLong("activityId")).put("benefitId", c.getString("benefitId"))
                    .put("planId", c.optString("planId")).put("benefitCode", c.optString("benefitCode")).put("type", c.optString("type"));
            cells.add(new JSONObject().put("componentName", "homearch_new_user_coupon")
                    .put("title", c.getString("title") + " ¥" + c.getString("amount") + " " + c.optString("condition"))
                    .put("amount", c.getString("amount")).put("condition", c.optString("condition"))
                    .put("statusDescription", claimed ? "已领取" : "立即领取").put("disableClick", claimed)
                    .put("claimCouponParams", claim).put("template", new JSONObject(COUPON_TEMPLATE)));
        }
        return cells;
    }

    /** The store of the channel the app was opened from (channelId), else the first store. */
    private static JSONObject currentStore(JSONObject params, JSONObject store) throws Exception {
        List<JSONObject> stores = Data.list(store.getJSONArray("stores"));
        for (JSONObject s : stores) {
            if (s.optString("channelId").equals(Data.text(params, "channelId"))) {
                return s;
            }
        }
        return stores.get(0);
    }

    private static JSONObject storeCell(JSONObject s, String navigatorId) throws Exception {
        return new JSONObject().put("componentName", "homearch_store_info").put("storeId", s.getString("storeId"))
                .put("title", s.getString("name")).put("address", s.optString("address"))
                .put("openHours", s.optString("openHours")).put("pic", s.optString("pic")).putOpt("navigatorId", navigatorId);
    }

    /** The store present: "0" to claim, "1" claimed (jumpUrl), "3" expired. */
    private static List<JSONObject> present(JSONObject gen, JSONObject params, JSONObject store) throws Exception {
        JSONObject present = store.getJSONObject("storePresent");
        String claimed = Data.state(store, "presentClaims").optString(present.getString("presentId"), null);
        String status = present.optBoolean("expired") ? "3" : claimed != null ? "1" : "0";
        return Collections.singletonList(new JSONObject().put("componentName", "homearch_store_present")
                .put("title", present.getString("title")).put("desc", present.optString("desc")).put("status", status)
                .putOpt("jumpUrl", claimed).put("clickArgs", new JSONArray().put("haStorePresentGetter")));
    }

    /** The mine tab's entries with the counts kept while the gateway runs. */
    private static List<JSONObject> mine(JSONObject gen, JSONObject params, JSONObject store) throws Exception {
        int saved = 0;
        for (JSONObject s : Data.list(store.getJSONArray("stores"))) {
            saved += s.optBoolean("saved") ? 1 : 0;
        }
        Object[][] entries = {
                {"我的收藏", Data.state(store, "favorites").length(), "https://m.homearch.com/mine/favorites"},
                {"意向清单", Data.state(store, "intentList").length(), "https://market.shop.example/app/home-fe/bstore-online-transaction/wishlist.html"},
                {"我的门店", saved, "https://m.homearch.com/mine/stores"},
                {"优惠券", Data.state(store, "benefitClaims").length(), "https://m.homearch.com/mine/coupons"}};
        List<JSONObject> cells = new ArrayList<>();
        for (Object[] e : entries) {
            cells.add(new JSONObject().put("componentName", "mine_entry").put("title", e[0] + " " + e[1])
                    .put("count", e[1]).put("targetUrl", e[2]));
        }
        return cells;
    }

    /** The saved stores of the city (amapCityCode, all when empty), nearest first to bizLat/bizLng. */
    private static JSONObject savedStores(JSONObject params, int index, int size, JSONObject store) throws Exception {
        String city = Data.text(params, "amapCityCode");
        double lat = params.optDouble("bizLat", Double.NaN);
        double lng = params.optDouble("bizLng", Double.NaN);
        List<JSONObject> cells = new ArrayList<>();
        for (JSONObject s : Data.list(store.getJSONArray("stores"))) {
            if (s.optBoolean("saved") && (city.isEmpty() || city.equals(s.optString("cityCode")))) {
                JSONObject cell = storeCell(s, null).put("componentName", "homearch_mine_store");
                if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                    double km = distance(lat, lng, s.getDouble("lat"), s.getDouble("lng"));
                    cell.put("distanceKm", km).put("distance", String.format("%.1fkm", km));
                }
                cells.add(cell);
            }
        }
        cells.sort((a, b) -> Double.compare(a.optDouble("distanceKm", 0), b.optDouble("distanceKm", 0)));
        JSONObject page = store.getJSONObject("liquid").getJSONObject("liquid_mine_store_list");
        return Data.page(cells, index, page.optInt("pageSize", size));
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

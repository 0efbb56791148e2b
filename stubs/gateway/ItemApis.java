/*
 * Part of the replacement gateway (stand-in for the app's backend): the item APIs. The liquid
 * pages "item_detail" (an item's cells, header, navigator, bottom bar, share info and its SKU
 * panel as child) and "item_skuinfo" (the SKU panel: top cell, one row per property with each
 * value's state, the quantity row, the buttons, and every SKU with its path, stock and price),
 * and mtop.taobao.homearch.intentlist.add (the intent list, checked against the SKUs' stock and
 * kept while the gateway runs). Also the product cells the other pages list.
 */
package gateway;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ItemApis {

    static final String DETAIL_URL = "https://m.homedesign.example/item_detail?itemId=";

    private ItemApis() {
    }

    static void register() {
        LiquidApis.liquid("item_detail", ItemApis::detail);
        LiquidApis.liquid("item_skuinfo", (params, index, size, store) -> skuInfo(Data.item(store, params.optString("itemId"))));
        Gateway.register("mtop.taobao.homearch.intentlist.add", (request, store) -> addToIntentList(Data.data(request), store));
    }

    /** Items in the sort order asked: price (low first), priceDesc, sales, new; else as listed. */
    static List<JSONObject> sort(List<JSONObject> items, String sort) {
        Comparator<JSONObject> order = "price".equals(sort) ? Comparator.comparingDouble(i -> i.optDouble("price"))
                : "priceDesc".equals(sort) ? Comparator.comparingDouble(i -> -i.optDouble("price"))
                : "sales".equals(sort) ? Comparator.comparingInt(i -> -i.optInt("sales"))
                : "new".equals(sort) ? Comparator.comparing((JSONObject i) -> i.optString("listed")).reversed() : null;
        List<JSONObject> sorted = new ArrayList<>(items);
        if (order != null) {
            sorted.sort(order);
        }
        return sorted;
    }

    static List<JSONObject> productCells(JSONObject store, List<JSONObject> items, String navigatorId) throws Exception {
        List<JSONObject> cells = new ArrayList<>();
        for (JSONObject item : items) {
            cells.add(new JSONObject().put("componentName", "homearch_item_card").put("itemId", item.getString("itemId"))
                    .put("title", item.getString("title") + " " + Data.money(item.getDouble("price")))
                    .put("pic", item.getString("pic")).put("price", Data.money(item.getDouble("price")))
                    .put("originalPrice", Data.money(item.getDouble("originalPrice")))
                    .put("sales", "已售" + item.optInt("sales")).put("categoryKey", item.optString("category"))
                    .put("targetUrl", DETAIL_URL + item.getString("itemId")).putOpt("navigatorId", navigatorId));
        }
        return cells;
    }

    private static int stock(JSONObject item) {
        int stock = 0;
        for (JSONObject sku : Data.list(item.optJSONArray("skus"))) {
            stock += sku.optInt("stock");
        }
        return stock;
    }

    private static JSONObject price(double price, double original) throws Exception {
        return new JSONObject().put("priceText", Data.money(price)).put("originalPriceText", Data.money(original));
    }

    /** The item page: cells paged, extra and the SKU panel (child) on the first page. */
    private static JSONObject detail(JSONObject params, int index, int size, JSONObject store) throws Exception {
        JSONObject item = Data.item(store, params.optString("itemId"));
        String id = item.getString("itemId");
        List<JSONObject> cells = new ArrayList<>();
        // The price row shows the chosen SKU's price and description (selected*, set by the page).
        cells.add(cell("homearch_item_detail_basic_info", "item", item.getString("title"))
                .put("selectedPrice", Data.money(item.getDouble("price")))
                .put("selectedOriginalPrice", Data.money(item.getDouble("originalPrice")))
                .put("sales", "已售" + item.optInt("sales")).put("template", template("title", "selectedPrice", "selectedSkuDescription")));
        StringBuilder props = new StringBuilder("选择");
        for (JSONObject p : Data.list(item.optJSONArray("skuProps"))) {
            props.append(' ').append(p.getString("name"));
        }
        cells.add(cell("homearch_item_detail_sku", null, props.toString()).put("clickArgs", new JSONArray().put("clickSku")));
        JSONObject address = null;
        for (JSONObject a : Data.list(store.getJSONObject("user").optJSONArray("addresses"))) {
            if (address == null || a.optString("deliveryId").equals(params.optString("deliveryId"))) {
                address = a;
            }
        }
        cells.add(cell("homearch_item_detail_address", null, "送至").put("receiveAddress", address.getString("fullAddress"))
                .put("template", template("title", "receiveAddress")).put("clickArgs", new JSONArray().put("clickAddress")));
        cells.add(cell("homearch_item_detail_property", null, "参数").put("props", item.optJSONArray("props"))
                .put("targetUrl", "https://m.homedesign.example/item_property?title=" + URLEncoder.encode("商品参数", "UTF-8")
                        + "&url=" + URLEncoder.encode("https://m.homedesign.example/item_spec.html?itemId=" + id, "UTF-8")));
        JSONObject rates = RateApis.summary(store, id);
        cells.add(cell("homearch_item_detail_rate", "rate", "评价(" + rates.getInt("total") + ") 好评率" + rates.getString("goodRate"))
                .put("rateCount", rates.getInt("total")).put("goodRate", rates.getString("goodRate"))
                .put("targetUrl", "https://m.homedesign.example/item_rate?itemId=" + id + "&sellerId="
                        + item.getString("sellerId") + "&shopId=" + item.getString("shopId")));
        cells.add(cell("homearch_item_detail_expand", "detail", "图文详情").put("expand", "false")
                .put("clickArgs", new JSONArray().put("clickExpand").put("false")));
        JSONArray preload = new JSONArray();
        for (int i = 0; i < item.getJSONArray("detailImages").length(); i++) {
            String url = item.getJSONArray("detailImages").getString(i);
            preload.put(new JSONObject().put("imageUrl", url));
            cells.add(cell("HAAutoHeightImage", null, "详情图 " + (i + 1)).put("componentIndex", "detailImage")
                    .put("imageUrl", url).put("width", 750).put("height", 750).put("collapsedHeight", 120).put("expand", false).put("clickArgs", new JSONArray().put("clickImage").put(url)));
        }
        cells.add(cell("homearch_item_detail_recommend_title", "recommend", "相似推荐"));
        List<JSONObject> similar = new ArrayList<>();
        for (JSONObject other : Data.list(store.getJSONArray("items"))) {
            if (other.optString("category").equals(item.optString("category")) && !other.getString("itemId").equals(id)) {
                similar.add(other);
            }
        }
        cells.addAll(productCells(store, sort(similar, "sales"), null));
        JSONObject reply = Data.page(cells, index, size);
        if (index > 1) {
            return reply;
        }
        JSONObject header = new JSONObject().put("images", item.getJSONArray("images"))
                .put("icon_model_switcher", "{gateway}/img/grey.png").put("icon_image_switcher", "{gateway}/img/grey.png")
                .putOpt("3DModel", item.optJSONObject("model3D"));
        JSONArray navigator = new JSONArray();
        String[][] tabs = {{"item", "商品"}, {"rate", "评价"}, {"detail", "详情"}, {"recommend", "推荐"}};
        for (String[] tab : tabs) {
            navigator.put(new JSONObject().put("id", tab[0]).put("name", tab[1]));
        }
        JSONObject bottomBar = new JSONObject().put("iconCart", "{gateway}/img/blue.png").put("iconMsg", "{gateway}/img/grey.png")
                .put("wwUrl", "https://m.homearch.com/im?sellerId=" + item.getString("sellerId"))
                .put("cartUrl", "https://market.shop.example/app/home-fe/bstore-online-transaction/wishlist.html")
                .put("disabledMap", new JSONObject().put("soldOut", "商品已售罄").put("offline", "商品已下架"));
        if (!item.optBoolean("online")) {
            bottomBar.put("disabledType", "offline");
        } else if (stock(item) <= 0) {
            bottomBar.put("disabledType", "soldOut");
        }
        JSONObject share = new JSONObject().put("bizType", "item").put("originUrl", DETAIL_URL + id)
                .put("backFlowPic", item.getString("pic")).put("backFlowTitle", item.getString("title"));
        reply.put("extra", new JSONObject().put("header", header).put("navigator", navigator).put("title", item.getString("title"))
                .put("bottomBar", bottomBar).put("isOnlineItem", item.optBoolean("online")).put("shareInfo", share)
                .put("preloadImage", preload));
        return reply.put("child", new JSONArray().put(new JSONObject().put("name", "item_skuinfo").put("data", skuInfo(item))));
    }

    /** A cell; navigatorId only on the first cell of a section (the navigator scrolls to it). */
    private static JSONObject cell(String component, String navigatorId, String title) throws Exception {
        return new JSONObject().put("componentName", component).putOpt("navigatorId", navigatorId).put("title", title);
    }

    /** A row of texts, one per data key. */
    private static JSONObject template(String... keys) throws Exception {
        JSONArray texts = new JSONArray();
        for (String key : keys) {
            texts.put(new JSONObject().put("type", "TextView").put("attrs", new JSONObject().put("text", "@data{" + key + "}")));
        }
        return new JSONObject().put("type", "ScrollLayout").put("children", texts);
    }

    /**
     * The SKU panel: data[0] the top cell, data[1] the property rows (a value no SKU in stock has
     * is "-1") and the quantity row, data[2] the buttons; extra.skuBase.skus every SKU and "0",
     * the item as a whole.
     */
    static JSONObject skuInfo(JSONObject item) throws Exception {
        int stock = stock(item);
        JSONObject top = new JSONObject().put("componentName", "homearch_sku_top").put("title", item.getString("title"))
                .put("pic", item.getString("pic")).put("whitePic", item.getString("pic"))
                .put("price", price(item.getDouble("price"), item.getDouble("originalPrice")))
                .put("template", template("title", "price.priceText")).put("clickArgs", new JSONArray().put("haSkuMainImageClicked"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : Data.list(item.optJSONArray("skuProps"))) {
            JSONArray values = new JSONArray();
            JSONObject first = null;
            for (JSONObject v : Data.list(p.getJSONArray("values"))) {
                String pv = p.getString("pid") + ":" + v.getString("vid");
                boolean inStock = false;
                for (JSONObject sku : Data.list(item.optJSONArray("skus"))) {
                    inStock |= (";" + sku.getString("path") + ";").contains(";" + pv + ";") && sku.optInt("stock") > 0;
                }
                values.put(new JSONObject().put("vid", v.getString("vid")).put("name", v.getString("name"))
                        .put("selectState", inStock ? "0" : "-1"));
                first = first == null && inStock ? new JSONObject(values.getJSONObject(values.length() - 1).toString()) : first;
            }
            // A tap on the row (drawn as one cell) picks its first value in stock.
            rows.add(new JSONObject().put("componentName", "homearch_sku_property").put("pid", p.getString("pid"))
                    .put("name", p.getString("name")).put("title", p.getString("name")).put("values", values)
                    .putOpt("clickArgs", first == null ? null : new JSONArray().put("haSkuItemClicked").put(first)));
        }
        rows.add(new JSONObject().put("componentName", "homearch_sku_quantity").put("title", "购买数量")
                .put("currentQuantity", "1").put("maxQuantity", stock).put("template", template("title", "currentQuantity"))
                .put("clickArgs", new JSONArray().put("haSkuPlusButtonClicked")));
        JSONObject buttons = new JSONObject().put("componentName", "homearch_sku_buttons").put("title", "加入意向清单")
                .put("buttonType", stock > 0 ? "0" : "3").put("clickArgs", new JSONArray().put("haSkuAddToCart"));
        JSONArray skus = new JSONArray().put(new JSONObject().put("skuId", "0").put("pic", item.getString("pic"))
                .put("whitePic", item.getString("pic")).put("inventory", stock)
                .put("price", price(item.getDouble("price"), item.getDouble("originalPrice"))).put("name", new JSONArray()));
        for (JSONObject sku : Data.list(item.optJSONArray("skus"))) {
            JSONArray names = new JSONArray();
            for (String pv : sku.getString("path").split(";")) {
                names.put(new JSONObject().put("value", valueName(item, pv)));
            }
            skus.put(new JSONObject().put("skuId", sku.getString("skuId")).put("propPath", sku.getString("path"))
                    .put("inventory", sku.optInt("stock")).put("pic", sku.optString("pic", item.getString("pic")))
                    .put("whitePic", sku.optString("pic", item.getString("pic")))
                    .put("price", price(sku.getDouble("price"), sku.optDouble("originalPrice", item.getDouble("originalPrice"))))
                    .put("name", names));
        }
        return new JSONObject().put("data", new JSONArray().put(Data.group(Collections.singletonList(top)))
                        .put(Data.group(rows)).put(Data.group(Collections.singletonList(buttons))))
                .put("extra", new JSONObject().put("title", item.getString("title"))
                        .put("skuBase", new JSONObject().put("skus", skus)))
                .put("page", new JSONObject().put("pageIndex", 1).put("hasNextPage", false)).put("plugin", new JSONArray());
    }

    /** The value name of "pid:vid" (used for SKU names and review SKU filters), "" if none. */
    static String valueName(JSONObject item, String pv) {
        for (JSONObject p : Data.list(item.optJSONArray("skuProps"))) {
            for (JSONObject v : Data.list(p.optJSONArray("values"))) {
                if (pv.equals(p.optString("pid") + ":" + v.optString("vid"))) {
                    return v.optString("name");
                }
            }
        }
        return "";
    }

    /** items: [{itemId, skuId, amount}] as JSON text; the amounts kept per SKU may not pass its stock. */
    private static JSONObject addToIntentList(JSONObject data, JSONObject store) throws Exception {
        JSONObject list = Data.state(store, "intentList");
        JSONObject added = new JSONObject();
        for (JSONObject entry : Data.list(Data.array(data.opt("items")))) {
            JSONObject item = Data.item(store, entry.optString("itemId"));
            JSONObject sku = null;
            for (JSONObject s : Data.list(item.optJSONArray("skus"))) {
                sku = s.getString("skuId").equals(entry.optString("skuId")) ? s : sku;
            }
            if (sku == null) {
                throw new Gateway.BizError("FAIL_BIZ_SKU_NOT_FOUND", "请选择商品规格");
            }
            String key = item.getString("itemId") + ":" + sku.getString("skuId");
            int amount = list.optInt(key) + added.optInt(key) + Math.max(1, entry.optInt("amount", 1));
            if (amount > sku.optInt("stock")) {
                throw new Gateway.BizError("FAIL_BIZ_OUT_OF_STOCK", "库存不足");
            }
            added.put(key, amount - list.optInt(key));
        }
        int total = 0;
        for (String key : iterable(added.keys())) {
            list.put(key, list.optInt(key) + added.getInt(key));
        }
        for (String key : iterable(list.keys())) {
            total += list.getInt(key);
        }
        return new JSONObject().put("success", true).put("kinds", list.length()).put("totalAmount", total);
    }

    static Iterable<String> iterable(java.util.Iterator<String> keys) {
        List<String> list = new ArrayList<>();
        keys.forEachRemaining(list::add);
        return list;
    }
}

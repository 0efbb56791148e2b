/*
 * Part of the replacement gateway (stand-in for the app's backend): the category and search
 * liquid pages. "category_content"/"category_catalogue" (all categories with their products and
 * the catalogue beside them; a section head opens the category's detail page),
 * "homearch_mall_category" (one category's products, sorted by the "sort" param, behind a filter
 * cell), "category_detail" (a category's banner and tabs) and "category_detail_items" (a tab's
 * products), "tp_search_hotkey", "tp_search_suggest" (words holding the keyword) and
 * "search_result" (the items matching the keyword, sorted, with related words). No match gives a
 * "search_empty" cell, as tall as the page's "searchEmptyHeight" function says.
 */
package gateway;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class MallApis {

    private static final List<String> SORTS = Arrays.asList("complex", "price", "sales", "new");

    private MallApis() {
    }

    static void register() {
        LiquidApis.liquid("category_content", MallApis::categoryContent);
        LiquidApis.liquid("category_catalogue", (params, index, size, store) -> Data.page(catalogue(store), 1, 100));
        LiquidApis.liquid("homearch_mall_category", (params, index, size, store) -> {
            JSONObject category = category(store, Data.text(params, "categoryId"), Data.text(params, "category"));
            JSONObject args = new JSONObject().put("category", category != null ? category.getString("title") : "");
            return sortedPage(filter(params, true).put("clickParams", new JSONObject().put("clickParam",
                    new JSONObject().put("pageName", "Page_Mall_Category").put("arg1", "mallCategorySortFilter").put("args", args))),
                    inCategory(store, category), params, index, size, store);
        });
        LiquidApis.liquid("category_detail", MallApis::categoryDetail);
        LiquidApis.liquid("category_detail_items", (params, index, size, store) -> sortedPage(filter(params, false),
                inCategory(store, category(store, Data.text(params, "categoryId"), "")), params, index, size, store));
        LiquidApis.liquid("tp_search_hotkey", (params, index, size, store) -> {
            JSONArray words = new JSONArray();
            for (int i = 0; i < store.getJSONArray("hotWords").length(); i++) {
                words.put(new JSONObject().put("keyword", store.getJSONArray("hotWords").getString(i)));
            }
            return new JSONObject().put("data", new JSONArray()).put("extra", new JSONObject().put("hotword", words)
                    .put("utParams", new JSONObject().put("spm", "a2oxx.search.hotword")));
        });
        LiquidApis.liquid("tp_search_suggest", MallApis::suggest);
        LiquidApis.liquid("search_result", MallApis::search);
    }

    /** The category by key, else by title; null when neither is given; an unknown one fails. */
    private static JSONObject category(JSONObject store, String key, String title) {
        if (key.isEmpty() && title.isEmpty()) {
            return null;
        }
        for (JSONObject c : Data.list(store.optJSONArray("categories"))) {
            if (c.optString("key").equals(key) || c.optString("title").equals(title)) {
                return c;
            }
        }
        throw new Gateway.BizError("FAIL_BIZ_CATEGORY_NOT_FOUND", "类目不存在");
    }

    private static List<JSONObject> inCategory(JSONObject store, JSONObject category) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : Data.list(store.optJSONArray("items"))) {
            if (category == null || category.optString("key").equals(item.optString("category"))) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The sort filter cell: a flag per sort ("true"/"false" strings, or booleans), the one of the
     * "sort" param (complex when none) on; a tap moves to the next sort. It names its request
     * param and options, so a feed can send the option that is on.
     */
    private static JSONObject filter(JSONObject params, boolean booleans) throws Exception {
        String sort = SORTS.contains(Data.text(params, "sort")) ? Data.text(params, "sort") : "complex";
        JSONObject cell = new JSONObject().put("componentName", "homearch_sort_filter")
                .put("title", "综合 | 价格 | 销量 | 新品").put("sort", sort)
                .put("paramKey", "sort").put("options", new JSONArray(SORTS));
        for (String s : SORTS) {
            cell.put(s, booleans ? (Object) s.equals(sort) : String.valueOf(s.equals(sort)));
        }
        String next = SORTS.get((SORTS.indexOf(sort) + 1) % SORTS.size());
        return cell.put("clickArgs", new JSONArray().put("filter_clicked").put(next));
    }

    /** The filter cell, then the items sorted, paged; a "search_empty" cell when there are none. */
    private static JSONObject sortedPage(JSONObject filter, List<JSONObject> items, JSONObject params, int index, int size,
                                         JSONObject store) throws Exception {
        List<JSONObject> cells = new ArrayList<>();
        cells.add(filter);
        cells.addAll(ItemApis.productCells(store, ItemApis.sort(items, Data.text(params, "sort")), null));
        if (items.isEmpty()) {
            cells.add(empty("没有找到相关商品"));
        }
        return Data.page(cells, index, size);
    }

    private static JSONObject empty(String title) throws Exception {
        JSONObject attrs = new JSONObject().put("text", "@data{title}").put("height", "@searchEmptyHeight{}");
        return new JSONObject().put("componentName", "search_empty").put("title", title)
                .put("template", new JSONObject().put("type", "TextView").put("attrs", attrs));
    }

    private static List<JSONObject> catalogue(JSONObject store) throws Exception {
        List<JSONObject> cells = new ArrayList<>();
        for (JSONObject c : Data.list(store.getJSONArray("categories"))) {
            String key = c.getString("key");
            JSONObject component = new JSONObject().put("pageName", "Page_Category").put("arg1", "category_catalogue")
                    .put("args", new JSONObject().put("categoryKey", key));
            cells.add(new JSONObject().put("componentName", "category_catalogue_item").put("title", c.getString("title"))
                    .put("categoryKey", key).put("selected", String.valueOf(cells.isEmpty()))
                    .put("clickArgs", new JSONArray().put("clickKnowledgeCategory").put(key))
                    .put("clickParams", new JSONObject().put("component", component)));
        }
        return cells;
    }

    /** Every category: a section head and its products (all with its categoryKey), then a blank end. */
    private static JSONObject categoryContent(JSONObject params, int index, int size, JSONObject store) throws Exception {
        List<JSONObject> cells = new ArrayList<>();
        for (JSONObject c : Data.list(store.getJSONArray("categories"))) {
            cells.add(new JSONObject().put("componentName", "category_section_head").put("title", c.getString("title"))
                    .put("categoryKey", c.getString("key")).put("pic", c.optString("pic"))
                    .put("targetUrl", "https://m.homearch.com/categoryDetail?categoryId=" + c.getString("key")));
            cells.addAll(ItemApis.productCells(store, inCategory(store, c), null));
        }
        cells.add(new JSONObject().put("componentName", "category_blank_view"));
        JSONObject reply = Data.page(cells, index, Math.max(size, cells.size()));
        JSONObject catalogue = new JSONObject().put("name", "category_catalogue")
                .put("data", new JSONObject().put("data", new JSONArray().put(Data.group(catalogue(store)))));
        return reply.put("child", new JSONArray().put(catalogue))
                .put("extra", new JSONObject().put("header", new JSONObject().put("title", "全部分类")));
    }

    /**
     * A category's banner and tabs (all, newest, an H5 guide); the first category when none is
     * given. A category without products has one tab and no params to send for it.
     */
    private static JSONObject categoryDetail(JSONObject params, int index, int size, JSONObject store) throws Exception {
        JSONObject c = category(store, Data.text(params, "categoryId"), Data.text(params, "category"));
        c = c != null ? c : store.getJSONArray("categories").getJSONObject(0);
        String key = c.getString("key");
        JSONObject banner = new JSONObject().put("componentName", "homearch_category_detail_banner")
                .put("title", c.getString("title")).put("desc", c.optString("desc")).put("brandLogoImage", c.optString("pic"));
        JSONArray tabs = new JSONArray()
                .put(new JSONObject().put("tabTitle", "全部").put("msCode", "2022030103").put("requestParams",
                        new JSONObject().put("liquidName", "category_detail_items").put("bizType", "cd_all").put("categoryId", key)))
                .put(new JSONObject().put("tabTitle", "新品").put("msCode", "2022030103").put("requestParams",
                        new JSONObject().put("liquidName", "category_detail_items").put("bizType", "cd_new")
                                .put("categoryId", key).put("sort", "new")))
                .put(new JSONObject().put("tabTitle", "选购指南").put("pageType", "h5")
                        .put("pageUrl", "https://m.homearch.com/guide?categoryId=" + key));
        if (inCategory(store, c).isEmpty()) {
            tabs = new JSONArray().put(new JSONObject().put("tabTitle", "全部").put("msCode", "2022030103"));
        }
        return Data.page(java.util.Collections.singletonList(banner), 1, 1).put("extra", new JSONObject()
                .put("offscreenPageLimit", 2).put("headerTabIndex", 0).put("headerTabs", tabs));
    }

    /** Hot words, categories, item titles and item keywords that hold the keyword (at most 8). */
    private static JSONObject suggest(JSONObject params, int index, int size, JSONObject store) throws Exception {
        String keyword = Data.text(params, "keyword").trim().toLowerCase(Locale.ROOT);
        JSONArray suggest = new JSONArray();
        if (!keyword.isEmpty()) {
            for (String word : words(store)) {
                if (word.toLowerCase(Locale.ROOT).contains(keyword) && suggest.length() < 8) {
                    suggest.put(new JSONObject().put("keyword", word));
                }
            }
        }
        return new JSONObject().put("data", new JSONArray()).put("extra", new JSONObject().put("suggest", suggest)
                .put("utParams", new JSONObject().put("spm", "a2oxx.search.suggest").put("keyword", keyword)));
    }

    private static Set<String> words(JSONObject store) {
        Set<String> words = new LinkedHashSet<>();
        for (int i = 0; i < store.optJSONArray("hotWords").length(); i++) {
            words.add(store.optJSONArray("hotWords").optString(i));
        }
        for (JSONObject c : Data.list(store.optJSONArray("categories"))) {
            words.add(c.optString("title"));
        }
        for (JSONObject item : Data.list(store.optJSONArray("items"))) {
            words.add(item.optString("title"));
            for (int i = 0; i < item.optJSONArray("keywords").length(); i++) {
                words.add(item.optJSONArray("keywords").optString(i));
            }
        }
        return words;
    }

    /**
     * The items whose title, keywords or category hold the keyword (all items without one), after
     * the filter cell and up to 3 related words (the matched items' other keywords).
     */
    private static JSONObject search(JSONObject params, int index, int size, JSONObject store) throws Exception {
        String keyword = Data.text(params, "keyword").trim();
        List<JSONObject> items = new ArrayList<>();
        Set<String> related = new LinkedHashSet<>();
        for (JSONObject item : Data.list(store.getJSONArray("items"))) {
            StringBuilder text = new StringBuilder(item.getString("title"));
            for (JSONObject c : Data.list(store.getJSONArray("categories"))) {
                text.append(c.getString("key").equals(item.optString("category")) ? " " + c.getString("title") : "");
            }
            JSONArray keywords = item.getJSONArray("keywords");
            for (int i = 0; i < keywords.length(); i++) {
                text.append(' ').append(keywords.getString(i));
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                items.add(item);
                for (int i = 0; i < keywords.length() && !keyword.isEmpty(); i++) {
                    related.add(keywords.getString(i));
                }
            }
        }
        related.remove(keyword);
        List<JSONObject> cells = new ArrayList<>();
        cells.add(filter(params, false));
        for (String word : related) {
            if (cells.size() <= 3) {
                JSONObject component = new JSONObject().put("pageName", "Page_Search").put("arg1", "relatedWord")
                        .put("args", new JSONObject().put("keyword", keyword));
                cells.add(new JSONObject().put("componentName", "search_related_word").put("title", word)
                        .put("clickArgs", new JSONArray().put("search_word").put(word))
                        .put("clickParams", new JSONObject().put("component", component)));
            }
        }
        cells.addAll(ItemApis.productCells(store, ItemApis.sort(items, Data.text(params, "sort")), null));
        if (items.isEmpty()) {
            cells.add(empty("没有找到“" + keyword + "”相关的商品"));
        }
        return Data.page(cells, index, size);
    }
}

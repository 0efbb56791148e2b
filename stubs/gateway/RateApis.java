/*
 * Part of the replacement gateway (stand-in for the app's backend): the review APIs.
 * mtop.taobao.rate.detaillist.get pages an item's reviews after the filters asked (rateType
 * pic/append/video/1/0/-1, hasPic, expression = an impression word, skuVids, orderType
 * feedbackdate; folded reviews only with foldFlag 1, their entry on the last page of the others)
 * with the counts of each kind;
 * mtop.taobao.rate.picview.get pages their pictures and videos one by one (with the review's share,
 * favourite and item card, its author's profile and follow when data.json "raters" holds an account,
 * and a 回头客 tag when the author reviewed the item before);
 * mtop.taobao.rate.operation.get answers the album entry (page 30901), album pages (29901) and
 * item cards (123501); mtop.taobao.scene.shop.card a seller's buyer-show card. Like and read
 * counts come from SocialApis' state.
 */
package gateway;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class RateApis {

    static final String LIKE_RATE = "1000";
    static final String LIKE_PIC = "1321";
    static final String LIKE_VIDEO = "1322";
    static final String COMMENTS = "3000";

    private RateApis() {
    }

    static void register() {
        Gateway.register("mtop.taobao.rate.detaillist.get", (request, store) -> detailList(Data.data(request), store));
        Gateway.register("mtop.taobao.rate.picview.get", (request, store) -> picView(Data.data(request), store));
        Gateway.register("mtop.taobao.rate.operation.get", (request, store) -> operation(Data.data(request), store));
        Gateway.register("mtop.taobao.scene.shop.card", (request, store) -> shopCard(Data.data(request), store));
    }

    /** The item's reviews (folded ones apart), after the request's filters, in the order asked. */
    private static List<JSONObject> reviews(JSONObject q, JSONObject store, boolean folded) throws Exception {
        JSONObject item = Data.item(store, q.optString("auctionNumId", q.optString("itemId")));
        String type = Data.text(q, "rateType");
        String expression = Data.text(q, "expression");
        List<String> skuValues = new ArrayList<>();
        for (String pv : Data.text(q, "skuVids").split("[;,]")) {
            if (!pv.isEmpty()) {
                skuValues.add(ItemApis.valueName(item, pv));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : Data.list(store.getJSONArray("reviews"))) {
            boolean media = r.has("pics") || r.has("video");
            boolean ok = r.getString("itemId").equals(item.getString("itemId")) && r.optBoolean("fold") == folded
                    && (q.optInt("hasPic") != 1 || media)
                    && (type.isEmpty() || type.equals("pic") && media || type.equals("video") && r.has("video")
                        || type.equals("append") && r.has("append") || type.equals(String.valueOf(r.optInt("rate"))))
                    && (expression.isEmpty() || r.optJSONArray("words") != null && r.getJSONArray("words").toString()
                        .contains("\"" + expression + "\"") || r.getString("text").contains(expression));
            for (String value : skuValues) {
                ok &= r.optJSONObject("sku") != null && r.getJSONObject("sku").toString().contains("\"" + value + "\"");
            }
            if (ok) {
                list.add(r);
            }
        }
        if ("feedbackdate".equals(Data.text(q, "orderType"))) {
            list.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        }
        return list;
    }

    /** Counts of an item's shown reviews by kind, and the good rate; used by the item page too. */
    static JSONObject summary(JSONObject store, String itemId) throws Exception {
        int all = 0;
        int[] byRate = new int[3];
        int pic = 0;
        int video = 0;
        int append = 0;
        for (JSONObject r : Data.list(store.getJSONArray("reviews"))) {
            if (r.getString("itemId").equals(itemId) && !r.optBoolean("fold")) {
                all++;
                byRate[r.optInt("rate") + 1]++;
                pic += r.has("pics") || r.has("video") ? 1 : 0;
                video += r.has("video") ? 1 : 0;
                append += r.has("append") ? 1 : 0;
            }
        }
        return new JSONObject().put("total", all).put("feedAllCount", String.valueOf(all))
                .put("feedGoodCount", String.valueOf(byRate[2])).put("feedNormalCount", String.valueOf(byRate[1]))
                .put("feedBadCount", String.valueOf(byRate[0])).put("feedPicCount", String.valueOf(pic))
                .put("feedVideoCount", String.valueOf(video)).put("feedAppendCount", String.valueOf(append))
                .put("goodRate", all == 0 ? "100%" : (byRate[2] * 100 / all) + "%");
    }

    private static JSONObject detailList(JSONObject q, JSONObject store) throws Exception {
        boolean folded = "1".equals(Data.text(q, "foldFlag"));
        List<JSONObject> list = reviews(q, store, folded);
        int size = Math.max(1, q.optInt("pageSize", 10));
        int pageNo = Math.max(1, q.optInt("pageNo", 1));
        JSONArray rates = new JSONArray();
        for (JSONObject r : list.subList(Math.min(list.size(), (pageNo - 1) * size), Math.min(list.size(), pageNo * size))) {
            rates.put(rate(r, store));
        }
        JSONObject reply = summary(store, q.optString("auctionNumId"));
        reply.remove("goodRate");
        reply.put("total", String.valueOf(list.size())).put("totalPage", String.valueOf(Data.pages(list.size(), size)))
                .put("pageNo", String.valueOf(pageNo)).put("allowInteract", true).put("skuFilter", true)
                .put("rateList", rates);
        List<JSONObject> hidden = folded ? new ArrayList<>() : reviews(q, store, true);
        reply.put("foldDisplay", String.valueOf(!hidden.isEmpty() && pageNo >= Data.pages(list.size(), size)));
        if (!hidden.isEmpty() && pageNo >= Data.pages(list.size(), size)) {
            JSONArray heads = new JSONArray();
            while (heads.length() < hidden.size()) {
                heads.put("{gateway}/img/blue.png");
            }
            reply.put("foldInfo", new JSONObject().put("defaultRateCount", String.valueOf(hidden.size()))
                    .put("defaultRateHeadPics", heads));
        }
        return reply;
    }

    private static long id(JSONObject r) {
        return Long.parseLong(r.optString("id"));
    }

    private static String shareUrl(JSONObject r) {
        return "https://m.homedesign.example/item_rate?itemId=" + r.optString("itemId") + "&rateId=" + r.optString("id");
    }

    /** The author's account (data.json "raters"), 0 if none. */
    private static long account(JSONObject r, JSONObject store) throws Exception {
        JSONObject raters = store.optJSONObject("raters");
        return raters == null ? 0 : raters.optLong(r.getString("nick"));
    }

    /** The profile page of an account, null for none. */
    private static String profile(long account) {
        return account == 0 ? null : "homearch://m.homearch.com/user?accountId=" + account;
    }

    /** Whether the author reviewed the item before this review. */
    private static boolean returning(JSONObject r, JSONObject store) throws Exception {
        for (JSONObject o : Data.list(store.getJSONArray("reviews"))) {
            if (o.getString("itemId").equals(r.getString("itemId")) && o.getString("nick").equals(r.getString("nick"))
                    && o.getString("date").compareTo(r.getString("date")) < 0) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray pics(JSONArray urls, long base) throws Exception {
        JSONArray pics = new JSONArray();
        for (int i = 0; urls != null && i < urls.length(); i++) {
            // Each picture its own address (the image served ignores the query): the viewer finds
            // the tapped one by it.
            long fileId = base * 10 + i + 1;
            pics.put(new JSONObject().put("fileId", fileId).put("thumbnail", urls.getString(i) + "?id=" + fileId));
        }
        return pics;
    }

    private static JSONObject video(JSONObject r) throws Exception {
        return new JSONObject().put("videoId", String.valueOf(id(r) * 10 + 9))
                .put("cloudVideoUrl", "{gateway}/video/" + r.getString("id") + ".mp4")
                .put("coverUrl", r.getString("video") + "?id=" + (id(r) * 10 + 9))
                .put("status", "1").put("videoVoice", false).put("bizCode", "baobeipingjia");
    }

    private static JSONObject interact(JSONObject r, JSONObject store) throws Exception {
        JSONObject like = SocialApis.like(store, LIKE_RATE, r.getString("id"));
        return new JSONObject().put("likeCount", String.valueOf(like.getInt("count")))
                .put("alreadyLike", like.getBoolean("link")).put("commentCount", String.valueOf(r.optInt("comments")))
                .put("readCount", String.valueOf(SocialApis.reads(store, r)));
    }

    /** A review as the review list reads it. */
    private static JSONObject rate(JSONObject r, JSONObject store) throws Exception {
        JSONObject rate = new JSONObject().put("id", r.getString("id")).put("auctionNumId", r.getString("itemId"))
                .put("userNick", r.getString("nick")).put("headPicUrl", "{gateway}/img/blue.png")
                .putOpt("userIndexURL", profile(account(r, store)))
                .put("userStar", r.optInt("star")).put("goldUser", r.optInt("star") >= 4)
                .put("feedback", r.getString("text")).put("feedbackDate", r.getString("date"))
                .putOpt("skuMap", r.optJSONObject("sku")).putOpt("reply", r.opt("reply"))
                .putOpt("structureTextList", r.optJSONArray("struct"))
                .put("feedPicList", pics(r.optJSONArray("pics"), id(r)))
                .put("share", new JSONObject().put("shareURL", shareUrl(r)).put("shareCover", r.optString("video")))
                .put("interactInfo", interact(r, store)).put("hasDetail", true).put("allowComment", true).put("allowInteract", true);
        if (r.optJSONArray("words") != null) {
            JSONArray words = new JSONArray();
            for (int i = 0; i < r.getJSONArray("words").length(); i++) {
                words.put(new JSONObject().put("desc", r.getJSONArray("words").getString(i)));
            }
            rate.put("impressionWords", words);
        }
        if (r.has("video")) {
            rate.put("video", video(r));
        }
        JSONObject append = r.optJSONObject("append");
        if (append != null) {
            rate.put("appendedFeed", new JSONObject().put("appendedFeedback", append.getString("text"))
                    .put("intervalDay", append.optString("days")).put("appendFeedPicList", pics(append.optJSONArray("pics"), id(r) + 5000))
                    .putOpt("reply", append.opt("reply")));
        }
        return rate;
    }

    /** One entry per picture or video of the filtered reviews, as the picture viewer reads it. */
    private static List<JSONObject> media(JSONObject q, JSONObject store) throws Exception {
        List<JSONObject> media = new ArrayList<>();
        for (JSONObject r : reviews(q, store, false)) {
            JSONObject item = Data.item(store, r.getString("itemId"));
            long account = account(r, store);
            JSONObject base = new JSONObject().put("auctionNumId", r.getString("itemId")).put("rateId", r.getString("id"))
                    .put("rater", new JSONObject().put("nick", r.getString("nick")).put("headPic", "{gateway}/img/blue.png")
                            .putOpt("userIndexURL", profile(account)))
                    .put("feedback", r.getString("text")).putOpt("skuMap", r.optJSONObject("sku"))
                    .put("interactInfo", interact(r, store)).put("allowComment", true).put("allowInteract", true)
                    .put("hasDetail", true).put("commentNamespace", COMMENTS)
                    .put("share", new JSONObject().put("shareURL", shareUrl(r))).put("sellerId", item.getString("sellerId"))
                    .put("shopId", item.getString("shopId"))
                    .put("shareInfo", new JSONObject().put("businessId", "rate").put("title", r.getString("nick") + "的评价")
                            .put("desc", r.getString("text")).put("targetUrl", shareUrl(r)))
                    .put("collectInfo", new JSONObject().put("type", "content").put("targetId", r.getString("id"))
                            .put("bizCode", "rate").put("bizId", 1).put("title", r.getString("text")).put("contentUrl", shareUrl(r)))
                    .put("itemInfo", new JSONObject().put("itemId", r.getString("itemId")));
            if (account != 0) {
                base.put("followInfo", new JSONObject().put("accountId", account)
                        .put("accountType", 1).put("originBiz", "rate").put("originPage", "PicView"));
            }
            if (returning(r, store)) {
                base.put("bizTags", new JSONArray().put(new JSONObject().put("text", "回头客")
                        .put("targetUrl", "https://m.homedesign.example/item_rate?itemId=" + r.getString("itemId"))));
            }
            if (r.has("video")) {
                media.add(new JSONObject(base.toString()).put("video", video(r)).put("picUrl", video(r).getString("coverUrl")));
            }
            JSONArray pics = pics(r.optJSONArray("pics"), id(r));
            for (int i = 0; i < pics.length(); i++) {
                media.add(new JSONObject(base.toString()).put("pic", pics.getJSONObject(i))
                        .put("picUrl", pics.getJSONObject(i).getString("thumbnail")));
            }
        }
        return media;
    }

    private static JSONObject picView(JSONObject q, JSONObject store) throws Exception {
        List<JSONObject> media = media(q, store);
        int size = Math.max(1, q.optInt("pageSize", 10));
        int pageNo = Math.max(1, q.optInt("pageNo", 1));
        return new JSONObject().put("pageNo", String.valueOf(pageNo))
                .put("totalPage", String.valueOf(Data.pages(media.size(), size))).put("picList",
                        new JSONArray(media.subList(Math.min(media.size(), (pageNo - 1) * size), Math.min(media.size(), pageNo * size))));
    }

    private static JSONObject operation(JSONObject q, JSONObject store) throws Exception {
        JSONObject params = Data.object(q.opt("params"));
        String pageId = q.optString("pageId");
        if (!pageId.matches("123501|30901|29901")) {
            throw new Gateway.BizError("FAIL_BIZ_PAGE_NOT_FOUND", "页面不存在");
        }
        if ("123501".equals(pageId)) {
            JSONObject items = new JSONObject();
            for (String id : params.optString("ids").split(",")) {
                for (JSONObject item : Data.list(store.getJSONArray("items"))) {
                    if (item.getString("itemId").equals(id.trim())) {
                        items.put(id.trim(), new JSONObject().put("title", item.getString("title")).put("imageUrl", item.getString("pic"))
                                .put("detailUrl", ItemApis.DETAIL_URL + id.trim())
                                .put("price", Data.money(item.getDouble("price")).substring(1)));
                    }
                }
            }
            return new JSONObject().put("items", items);
        }
        List<JSONObject> reviews = new ArrayList<>();
        for (JSONObject r : reviews(params, store, false)) {
            if (r.has("pics") || r.has("video")) {
                reviews.add(r);
            }
        }
        if ("30901".equals(pageId)) {
            JSONArray elements = new JSONArray();
            for (JSONObject m : media(params, store)) {
                if (elements.length() < 5) {
                    elements.put(new JSONObject().put("path", m.getString("picUrl")));
                }
            }
            return new JSONObject().put("show", !reviews.isEmpty()).put("count", String.valueOf(reviews.size()))
                    .put("targetUrl", "https://m.homedesign.example/item_album?itemId=" + params.optString("itemId"))
                    .put("elementList", elements);
        }
        JSONObject pagination = Data.object(params.opt("pagination"));
        int page = pagination.has("pageNum") ? pagination.optInt("pageNum") + 1 : 1;
        int size = 5;
        JSONArray list = new JSONArray();
        for (JSONObject r : reviews.subList(Math.min(reviews.size(), (page - 1) * size), Math.min(reviews.size(), page * size))) {
            JSONArray elements = new JSONArray();
            if (r.has("video")) {
                elements.put(new JSONObject().put("type", "video").put("id", String.valueOf(id(r) * 10 + 9))
                        .put("path", video(r).getString("coverUrl")).put("videoPath", "{gateway}/video/" + r.getString("id") + ".mp4"));
            }
            JSONArray pics = pics(r.optJSONArray("pics"), id(r));
            for (int i = 0; i < pics.length(); i++) {
                elements.put(new JSONObject().put("type", "pic").put("id", pics.getJSONObject(i).getLong("fileId"))
                        .put("path", pics.getJSONObject(i).getString("thumbnail")));
            }
            JSONObject like = SocialApis.like(store, LIKE_RATE, r.getString("id"));
            list.put(new JSONObject().put("title", r.getString("text")).put("refId", r.getString("id"))
                    .put("itemId", r.getString("itemId")).put("detailUrl", shareUrl(r))
                    .put("sellerId", Data.item(store, r.getString("itemId")).getString("sellerId")).put("browseNamespace", "9000")
                    .put("userInfo", new JSONObject().put("userNick", r.getString("nick")).put("userLogo", "{gateway}/img/blue.png"))
                    .putOpt("skuMap", r.optJSONObject("sku")).put("coverInteract", new JSONObject()
                            .put("favourStatus", like.getBoolean("link")).put("favourCount", like.getInt("count")))
                    .put("elements", elements));
        }
        return new JSONObject().put("list", list).put("pagination",
                new JSONObject().put("pageNum", page).put("hasMore", page * size < reviews.size()));
    }

    /** The seller's buyer show: the pictures of its items' reviews, who posted them, and reads. */
    private static JSONObject shopCard(JSONObject q, JSONObject store) throws Exception {
        JSONObject seller = store.getJSONObject("sellers").optJSONObject(q.optString("sellerId"));
        if (seller == null) {
            throw new Gateway.BizError("FAIL_BIZ_SELLER_NOT_FOUND", "店铺不存在");
        }
        JSONArray contents = new JSONArray();
        JSONObject reads = new JSONObject();
        for (JSONObject item : Data.list(store.getJSONArray("items"))) {
            if (item.getString("sellerId").equals(q.optString("sellerId"))) {
                for (JSONObject m : media(new JSONObject().put("auctionNumId", item.getString("itemId")), store)) {
                    contents.put(new JSONObject().put("pic", m.getString("picUrl")).put("avatar", "{gateway}/img/blue.png")
                            .put("rateId", m.getString("rateId")));
                    reads.put(m.getString("rateId"), m.getJSONObject("interactInfo").getString("readCount"));
                }
            }
        }
        int pv = 0;
        for (String rateId : ItemApis.iterable(reads.keys())) {
            pv += reads.getInt(rateId);
        }
        return new JSONObject().put("title", seller.getString("gardenTitle")).put("pv", String.valueOf(pv))
                .put("totalCount", contents.length()).put("contents", contents)
                .put("link", "https://m.homedesign.example/item_rate?sellerId=" + q.optString("sellerId"));
    }
}

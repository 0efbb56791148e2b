/*
 * Part of the replacement gateway (stand-in for the app's backend): the social APIs, their state
 * kept while the gateway runs. Likes (mtop.taobao.social.like.add/.remove {targetId, namespace}:
 * one like per target, counted from the review's own count for namespace 1000), their batch
 * query (mtop.taobao.social.interact.batch.get {options: {namespace: {targetIds, likeNamespace |
 * commentNamespace}}} -> {namespace: {targetId: {namespace: {count, link}}}}), "useless" marks
 * (dislike.add), reads (browse.increase), favourites (mtop.taobao.social.favorite.add/.remove/
 * .check {type, targetId} -> {favored}) and share tokens (mtop.taobao.ucl.share.create ->
 * model "...¥hn_<token>¥...", mtop.taobao.ucl.share.getshareinfo {shareUrl: token} -> model as
 * the shared params' JSON text; data.json's "shares" are ones other users made).
 */
package gateway;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class SocialApis {

    private SocialApis() {
    }

    static void register() {
        Gateway.register("mtop.taobao.social.like.add", (request, store) -> setLike(Data.data(request), store, true));
        Gateway.register("mtop.taobao.social.like.remove", (request, store) -> setLike(Data.data(request), store, false));
        Gateway.register("mtop.taobao.social.dislike.add", (request, store) -> {
            JSONObject q = Data.data(request);
            Data.state(store, "dislikes").put(q.optString("namespace") + ":" + q.optString("targetId"), true);
            return new JSONObject().put("success", true).put("targetId", q.optString("targetId"));
        });
        Gateway.register("mtop.taobao.social.browse.increase", (request, store) -> {
            JSONObject q = Data.data(request);
            JSONObject reads = Data.state(store, "reads");
            reads.put(q.optString("targetId"), reads.optInt(q.optString("targetId")) + 1);
            return new JSONObject().put("targetId", q.optString("targetId")).put("count", reads.getInt(q.optString("targetId")));
        });
        Gateway.register("mtop.taobao.social.interact.batch.get", (request, store) -> batch(Data.data(request), store));
        Gateway.register("mtop.taobao.social.favorite.add", (request, store) -> favorite(Data.data(request), store, Boolean.TRUE));
        Gateway.register("mtop.taobao.social.favorite.remove", (request, store) -> favorite(Data.data(request), store, Boolean.FALSE));
        Gateway.register("mtop.taobao.social.favorite.check", (request, store) -> favorite(Data.data(request), store, null));
        Gateway.register("mtop.taobao.ucl.share.create", (request, store) -> {
            JSONObject q = Data.data(request);
            if (q.optString("originUrl").isEmpty()) {
                throw new Gateway.BizError("FAIL_BIZ_PARAM_ERROR", "分享链接为空");
            }
            JSONObject shares = Data.state(store, "shares");
            String token = "k" + (shares.length() + 1001);
            shares.put(token, new JSONObject().put("bizType", q.optString("bizType")).put("originUrl", q.optString("originUrl"))
                    .put("contentTitle", q.optString("contentTitle")).put("shareBackData", q.optString("shareBackData")));
            return new JSONObject().put("model", "【" + q.optString("contentTitle") + "】\u00A5hn_" + token + "\u00A5 复制这段话后打开家居App查看");
        });
        Gateway.register("mtop.taobao.ucl.share.getshareinfo", (request, store) -> {
            String url = Data.data(request).optString("shareUrl");
            Matcher m = Pattern.compile("\u00A5hn_(.*?)\u00A5").matcher(url);
            JSONObject share = Data.state(store, "shares").optJSONObject(m.find() ? m.group(1) : url);
            if (share == null) {
                throw new Gateway.BizError("FAIL_BIZ_SHARE_NOT_FOUND", "分享已失效");
            }
            return new JSONObject().put("model", share.toString());
        });
    }

    /** A target's like state {count, link}; a review's (namespace 1000) starts at its own count. */
    static JSONObject like(JSONObject store, String namespace, String targetId) throws Exception {
        JSONObject like = Data.state(store, "likes").optJSONObject(namespace + ":" + targetId);
        if (like != null) {
            return like;
        }
        int count = 0;
        for (JSONObject r : Data.list(store.getJSONArray("reviews"))) {
            count += RateApis.LIKE_RATE.equals(namespace) && r.getString("id").equals(targetId) ? r.optInt("likes") : 0;
        }
        return new JSONObject().put("count", count).put("link", false);
    }

    /** A review's reads: its own count and the reads seen while the gateway runs. */
    static int reads(JSONObject store, JSONObject review) throws Exception {
        return review.optInt("reads") + Data.state(store, "reads").optInt(review.getString("id"));
    }

    private static JSONObject setLike(JSONObject q, JSONObject store, boolean add) throws Exception {
        String ns = q.optString("namespace");
        String target = q.optString("targetId");
        JSONObject like = like(store, ns, target);
        if (like.getBoolean("link") == add) {
            throw add ? new Gateway.BizError("FAIL_BIZ_ALREADY_LIKED", "已经赞过了")
                    : new Gateway.BizError("FAIL_BIZ_NOT_LIKED", "还没有赞过");
        }
        like.put("link", add).put("count", Math.max(0, like.getInt("count") + (add ? 1 : -1)));
        Data.state(store, "likes").put(ns + ":" + target, like);
        return new JSONObject().put("targetId", target).put("namespace", ns).put("likeCount", like.getInt("count"))
                .put("alreadyLike", add);
    }

    private static JSONObject batch(JSONObject q, JSONObject store) throws Exception {
        JSONObject options = Data.object(q.opt("options"));
        JSONObject reply = new JSONObject();
        for (String ns : ItemApis.iterable(options.keys())) {
            JSONObject option = options.getJSONObject(ns);
            JSONArray targets = Data.array(option.opt("targetIds"));
            JSONObject byTarget = new JSONObject();
            for (int i = 0; i < targets.length(); i++) {
                String target = targets.getString(i);
                JSONObject value;
                if (option.has("commentNamespace")) {
                    int count = 0;
                    for (JSONObject r : Data.list(store.getJSONArray("reviews"))) {
                        count += r.getString("id").equals(target) ? r.optInt("comments") : 0;
                    }
                    value = new JSONObject().put("count", count);
                } else {
                    value = new JSONObject(like(store, option.optString("likeNamespace", ns), target).toString());
                }
                byTarget.put(target, new JSONObject().put(ns, value));
            }
            reply.put(ns, byTarget);
        }
        return reply;
    }

    /**
     * add: true adds, false removes, null checks; the answer is whether the target is a favourite.
     * An item the data lacks is refused.
     */
    private static JSONObject favorite(JSONObject q, JSONObject store, Boolean add) throws Exception {
        if (q.optString("targetId").isEmpty()) {
            throw new Gateway.BizError("FAIL_BIZ_PARAM_ERROR", "收藏对象为空");
        }
        if (q.optString("type", "item").equals("item")) {
            Data.item(store, q.optString("targetId"));
        }
        JSONObject favorites = Data.state(store, "favorites");
        String key = q.optString("type", "item") + ":" + q.optString("targetId");
        if (Boolean.TRUE.equals(add)) {
            favorites.put(key, new JSONObject().put("title", q.optString("title")).put("bizCode", q.optString("bizCode")));
        } else if (Boolean.FALSE.equals(add)) {
            favorites.remove(key);
        }
        return new JSONObject().put("favored", favorites.has(key)).put("targetId", q.optString("targetId"))
                .put("count", favorites.length());
    }
}

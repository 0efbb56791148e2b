/*
 * Part of the replacement gateway (stand-in for the app's backend): the TAC service gateway and
 * the small user APIs. mtop.taobao.tphome.tac.execute {msCodes, paramMap} runs the service named
 * by paramMap.serviceCode for each code and answers {code: {data}} or {code: {errorMsg}}:
 * "storeCoupon" claims the store present once, "itemRelation" maps an item and SKU to the
 * online one, "decorationAdvisorRender" answers the adviser's card. Also the new-user coupon
 * claim (benefit.receive, once per coupon, then FAIL_BIZ), the adviser's pre-check and daily
 * speech, the install channel's flags, the pilot cities and the novice needs binding.
 */
package gateway;

import org.json.JSONArray;
import org.json.JSONObject;

final class TacApis {

    private TacApis() {
    }

    static void register() {
        Gateway.register("mtop.taobao.tphome.tac.execute", (request, store) -> {
            JSONObject q = Data.data(request);
            JSONObject params = Data.object(q.opt("paramMap"));
            JSONObject reply = new JSONObject();
            for (String code : q.optString("msCodes").split(",")) {
                try {
                    reply.put(code.trim(), new JSONObject().put("data", service(params, store)));
                } catch (Gateway.BizError e) {
                    reply.put(code.trim(), new JSONObject().put("errorCode", e.code).put("errorMsg", e.getMessage()));
                }
            }
            return reply;
        });
        Gateway.register("mtop.taobao.homearch.cattery.benefit.receive", (request, store) -> claimBenefit(Data.data(request), store));
        Gateway.register("mtop.taobao.tphome.cattery.call.preCheck", (request, store) -> {
            JSONObject q = Data.data(request);
            String userId = Data.text(q.has("paramMap") ? Data.object(q.opt("paramMap")) : q, "userId");
            boolean display = !userId.isEmpty() && store.getJSONObject("adviser").optBoolean("enabled");
            return new JSONObject().put("data", new JSONObject().put("display", display));
        });
        Gateway.register("mtop.taobao.homearch.cattery.message.openSpeech", (request, store) -> {
            String sellerId = Data.data(request).optString("sellerId");
            if (!store.getJSONObject("sellers").has(sellerId)) {
                throw new Gateway.BizError("FAIL_BIZ_SELLER_NOT_FOUND", "店铺不存在");
            }
            JSONObject speeches = Data.state(store, "speeches");
            speeches.put(sellerId, speeches.optInt(sellerId) + 1);
            return new JSONObject().put("opened", true).put("sellerId", sellerId)
                    .put("speech", store.getJSONObject("adviser").getString("greeting")).put("times", speeches.getInt(sellerId));
        });
        Gateway.register("mtop.taobao.tphome.cattery.channel.info", (request, store) -> {
            JSONObject channels = store.getJSONObject("channels");
            JSONObject channel = channels.optJSONObject(Data.data(request).optString("channel"));
            boolean marked = channel != null;
            return new JSONObject().put("data", new JSONObject().put("marked", marked)
                    .put("imSwitch", marked ? channel.optBoolean("imSwitch") : channels.optBoolean("defaultImSwitch")));
        });
        Gateway.register("mtop.taobao.tphome.cattery.pilotcity.list", (request, store) -> {
            JSONArray cities = new JSONArray();
            for (JSONObject c : Data.list(store.getJSONArray("cities"))) {
                if (c.optBoolean("pilot")) {
                    cities.put(new JSONObject().put("cityName", c.getString("cityName")).put("cityCode", c.getString("cityCode")));
                }
            }
            return new JSONObject().put("data", cities);
        });
        Gateway.register("mtop.taobao.tphome.explore.need.bind", (request, store) -> {
            Data.state(store, "user").put("needsBound", true);
            return new JSONObject().put("bound", true);
        });
    }

    private static JSONObject service(JSONObject params, JSONObject store) throws Exception {
        String service = params.optString("serviceCode");
        if ("storeCoupon".equals(service)) {
            JSONObject present = store.getJSONObject("storePresent");
            JSONObject claims = Data.state(store, "presentClaims");
            String id = present.getString("presentId");
            if (present.optBoolean("expired")) {
                throw new Gateway.BizError("FAIL_BIZ_EXPIRED", "活动已失效");
            }
            if (claims.has(id)) {
                throw new Gateway.BizError("FAIL_BIZ_CLAIMED", "已领取过该礼品");
            }
            claims.put(id, present.getString("jumpUrl"));
            return new JSONObject().put("jumpUrl", present.getString("jumpUrl"));
        }
        if ("itemRelation".equals(service)) {
            JSONObject item = Data.item(store, params.optString("itemId"));
            String skuId = params.optString("skuId", "0");
            boolean found = "0".equals(skuId);
            for (JSONObject sku : Data.list(item.optJSONArray("skus"))) {
                found |= sku.getString("skuId").equals(skuId);
            }
            if (!found) {
                throw new Gateway.BizError("FAIL_BIZ_SKU_NOT_FOUND", "商品规格不存在");
            }
            JSONObject online = item.optJSONObject("onlineRelation");
            return new JSONObject().put("itemId", online != null ? online.getString("itemId") : item.getString("itemId"))
                    .put("skuId", online != null && online.has(skuId) ? online.getString(skuId) : skuId)
                    .put("targetChannelType", params.optString("targetChannelType"));
        }
        if ("decorationAdvisorRender".equals(service)) {
            JSONObject adviser = store.getJSONObject("adviser");
            JSONObject card = new JSONObject().put("advisorId", adviser.getString("advisorId")).put("nick", adviser.getString("nick"))
                    .put("avatar", adviser.getString("avatar")).put("renderChannel", params.optString("renderChannel"));
            if (params.optBoolean("needFirstCard")) {
                card.put("firstCard", new JSONObject().put("text", adviser.getString("greeting")));
            }
            return card;
        }
        throw new Gateway.BizError("FAIL_BIZ_SERVICE_NOT_FOUND", "服务不存在: " + service);
    }

    /** Claims a new-user coupon by benefitId (else benefitCode / planId); a second claim is refused. */
    private static JSONObject claimBenefit(JSONObject q, JSONObject store) throws Exception {
        for (JSONObject c : Data.list(store.getJSONArray("coupons"))) {
            if (c.getString("benefitId").equals(q.optString("benefitId"))
                    || !q.has("benefitId") && (c.optString("benefitCode").equals(q.optString("benefitCode"))
                        || c.optString("planId").equals(q.optString("planId")))) {
                JSONObject claims = Data.state(store, "benefitClaims");
                if (claims.has(c.getString("benefitId"))) {
                    throw new Gateway.BizError("FAIL_BIZ_BENEFIT_CLAIMED", "您已领取过该优惠券");
                }
                claims.put(c.getString("benefitId"), true);
                return new JSONObject().put("success", true).put("benefitId", c.getString("benefitId"))
                        .put("title", c.getString("title")).put("amount", c.getString("amount"));
            }
        }
        throw new Gateway.BizError("FAIL_BIZ_BENEFIT_NOT_FOUND", "优惠券不存在");
    }
}

/*
 * Turns a Bundle of string params into a review-list request, sends it through RateServiceImpl,
 * and reports on the listener in a fixed order. onStartRequest comes before sending. When the
 * reply arrives, onAfterRequest comes first, then onDataReceived or onError. A reply for a list
 * whose fragment is no longer added gets no callback at all. On success the reply is rebuilt so
 * that its data holds the cards.
 */
package com.taobao.detail.rate.engine;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.detail.rate.model.itemrates.request.RateItemsRequest;
import com.taobao.detail.rate.model.itemrates.response.RateItemsResponse;
import com.taobao.detail.rate.model.service.RateServiceImpl;
import com.taobao.mosaic.feeds.fragment.BasicFragment;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.mosaic.fetcher.IDataRequestListener;
import com.taobao.mosaic.fetcher.TBResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bravevel.DataFetcher;
import app.bravevel.FetchParams;

/**
 * Fetches a page of an item's reviews for the review list: the page's params (auctionNumId,
 * pageNo, pageSize, rateType, expression, orderType, hasPic, skuVids, foldFlag, ...) go to
 * mtop.taobao.rate.detaillist.get, and the reply is turned into review cards
 * (RateResponseConverter). The listener gets the typed reply as data and the cards as the
 * response's data.
 */
public class RateFeedsFetcher implements DataFetcher {

    @Override
    public int fetch(String path, int pollingType, Object params, FetchParams fetchParams,
            final IDataRequestListener listener) {
        // Params that are not a Bundle, null included, give an empty bundle, so the request goes
        // out with auctionNumId 0 and page 1. A Bundle argument is the same object, so the refresh
        // below writes pageNo into the caller's params.
        final Bundle page = params instanceof Bundle ? (Bundle) params : new Bundle();
        if (pollingType == REFRESH) {
            page.putString("pageNo", "1");
        }
        RateItemsRequest request = new RateItemsRequest();
        request.setAuctionNumId(toLong(page.getString("auctionNumId")));
        // Missing, non-numeric, zero or negative values become 1: "-3" parses to -3, "abc" gives
        // 0, and both clamp to 1. For pageSize, a key that is present but empty gives 0, then 1,
        // not the default 10.
        request.setPageNo(Math.max(1, toLong(page.getString("pageNo"))));
        request.setPageSize(Math.max(1, toLong(page.getString("pageSize", "10"))));
        request.setHasPic(toLong(page.getString("hasPic")));
        request.setRateType(page.getString("rateType"));
        request.setExpression(page.getString("expression"));
        request.setOrderType(page.getString("orderType"));
        request.setSkuVids(page.getString("skuVids"));
        request.setInvokeSource(page.getString("invokeSource"));
        request.setFeedId(page.getString("feedId"));
        request.setFoldFlag(page.getString("foldFlag"));
        final String api = request.getAPI_NAME();
        listener.onStartRequest(api, null);
        RateServiceImpl.getInstance().requestRateItems(request, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
                // Checked before any callback, so a closed list gets neither onAfterRequest nor
                // the data.
                if (closed(listener)) {
                    return;
                }
                listener.onAfterRequest(api, null);
                // If the reply is not a RateItemsResponse, the cards are built from null data and
                // the listener gets null as the typed reply.
                RateItemsResponse items = outDo instanceof RateItemsResponse ? (RateItemsResponse) outDo : null;
                listener.onDataReceived(api, new TBResponse(toCards(response, items, page), items));
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                if (closed(listener)) {
                    return;
                }
                listener.onAfterRequest(api, null);
                listener.onError(api, new TBResponse(response, null));
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                // System errors take the error path, including the closed check.
                onError(type, response, context);
            }
        });
        return 0;
    }

    /**
     * The reply with the reviews replaced by their cards: {"list", "custom", "head"}, custom being
     * the tracking args of every card.
     */
    private static MtopResponse toCards(MtopResponse response, RateItemsResponse items, Bundle page) {
        // Any exception here returns the untouched reply. This includes the converter returning
        // null, which throws at the data line.
        try {
            JSONObject custom = new JSONObject();
            // With org.json, putting a null value removes the key, so a missing sellerId or shopId
            // leaves that key out.
            custom.put("item_id", page.getString("auctionNumId"));
            custom.put("seller_id", page.getString("sellerId"));
            custom.put("shop_id", page.getString("shopId"));
            custom.put("version", "rate2.0");
            JSONObject cards = RateResponseConverter.buildRateList(items == null ? null : items.getData(), custom);
            JSONObject reply = new JSONObject();
            reply.put("api", response.getApi());
            reply.put("v", response.getV());
            // ret is a one-element array joining code and message with "::".
            reply.put("ret", new JSONArray().put(response.getRetCode() + "::" + response.getRetMsg()));
            reply.put("data", cards.optJSONObject("data") != null ? cards.optJSONObject("data") : new JSONObject());
            // Serialised to UTF-8 and parsed back with the original api, version and response
            // code.
            return MtopResponse.parse(response.getApi(), response.getV(), response.getResponseCode(),
                    reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return response;
        }
    }

    /** Whether the list that asked was closed while its page loaded: its reply is then dropped. */
    private static boolean closed(IDataRequestListener listener) {
        // Only a BaseViewController listener with a fragment can count as closed. Any other
        // listener always gets its reply.
        BasicFragment host = listener instanceof BaseViewController ? ((BaseViewController) listener).getFragment() : null;
        return host != null && !host.isAdded();
    }

    private static long toLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Trimming lets " 2 " parse as 2. Decimals and values beyond the long range throw and
            // give 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Loads the store page header for one channel and turns the response into calls on a
 * StoreHeadCallback. loadChannel sends a request built from MS_CODE, LIQUID_NAME and the channel
 * id. A success goes through the static handleResponse, and a failure calls requestEnd(false,
 * cache). handleResponse first passes on the extra object, then either ends early when the first
 * data entry has no items, or renders the data and ends. The callback is fetched with
 * getCallback() when each response arrives, not when the request is sent.
 */
package com.taobao.tphome.homepage.fragment.maintab.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.ControllerHolder;
import com.taobao.android.cmykit.liquid.network.NetCallback;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.liquid.baseui.LiquidBaseView;
import com.taobao.liquid.baseui.LiquidCallback;

import java.util.HashMap;

public class StorePresenter extends LiquidBaseView<StorePresenter.StoreHeadCallback> {
    public static transient volatile IpChange $ipChange;

    public static final String MS_CODE = "2022030102";
    public static final String LIQUID_NAME = "stores_head";

    /**
     * Replaced on each loadChannel call, so only the latest holder is kept here.
     */
    private ControllerHolder request;

    public void loadChannel(String channel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, channel});
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // A null channel is put into the map as is, since HashMap accepts null values.
        params.put("liquidName", LIQUID_NAME);
        params.put("channelId", channel);
        request = new ControllerHolder(MS_CODE, new NetCallback() {
            @Override
            public void onSuccess(BaseMtopRequest baseMtopRequest, JSONObject jsonObject, boolean cache) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("a.(Lcom/taobao/android/cmykit/liquid/network/BaseMtopRequest;Lcom/alibaba/fastjson/JSONObject;Z)V", new Object[]{this, baseMtopRequest, jsonObject, new Boolean(cache)});
                    return;
                }

                // A null callback is handled inside handleResponse, which then returns at once.
                handleResponse(StorePresenter.this.getCallback(), jsonObject, cache);
            }

            @Override
            public void onFailure(BaseMtopRequest baseMtopRequest, String errorMsg, boolean cache) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("a.(Lcom/taobao/android/cmykit/liquid/network/BaseMtopRequest;Ljava/lang/String;Z)V", new Object[]{this, baseMtopRequest, errorMsg, new Boolean(cache)});
                    return;
                }

                if (StorePresenter.this.getCallback() != null) {
                    StorePresenter.this.getCallback().requestEnd(false, cache);
                }
            }
        }, LIQUID_NAME);
        // Both callbacks pass the cache flag through unchanged, to handleResponse or to
        // requestEnd.
        request.send(params, NetStrategy.NET_CACHE, LIQUID_NAME);
    }

    public static void handleResponse(StoreHeadCallback callback, JSONObject response, boolean isCache) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/tphome/homepage/fragment/maintab/store/a$a;Lcom/alibaba/fastjson/JSONObject;Z)V", new Object[]{callback, response, new Boolean(isCache)});
            return;
        }

        if (callback == null) {
            return;
        }

        try {
            // A null response throws here. The exception is caught and printed below, and no
            // callback method runs.
            JSONArray data = response.getJSONArray("data");
            JSONArray plugin = response.getJSONArray("plugin");

            /**
             * 拿到额外的信息
             */
            JSONObject extra = response.getJSONObject("extra");
            // processExtra runs before the data check, so it is called even when nothing is
            // rendered. It gets null when the response has no extra key.
            callback.processExtra(extra, isCache);

            // Stops when data is missing or empty, or when its first entry lacks items or has an
            // empty items array, e.g. data = [{"items": []}]. requestEnd then reports success with
            // the cache flag forced to false.
            if (data == null || data.size() == 0 || !data.getJSONObject(0).containsKey("items") || data.getJSONObject(0).getJSONArray("items").size() == 0) {
                // 没有分类，不用展示
                callback.requestEnd(true, false);
                return;
            }

            // 直接处理排版接口
            callback.renderTopRecyclerView(data, isCache);
            // Ends with success after rendering and keeps the response's own cache flag.
            callback.requestEnd(true, isCache);

        } catch (Exception e) {
            // Any exception, such as a type mismatch on a key or a callback throwing, is only
            // printed, and requestEnd may then never be called.
            e.printStackTrace();
        }
    }

    public interface StoreHeadCallback extends LiquidCallback {
        /**
         * 渲染接口
         */
        void renderTopRecyclerView(JSONArray data, boolean isCache);

        /**
         * success is false only on the network failure path in loadChannel.
         */
        void requestEnd(boolean success, boolean isCache);

        /**
         * Receives the response's extra object, possibly null, before any render or end call.
         */
        void processExtra(JSONObject jsonObject, boolean isCache);
    }
}

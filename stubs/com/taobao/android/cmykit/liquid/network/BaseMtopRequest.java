/*
 * Stand-in for the liquid request: asks the gateway (through the mtop stand-in) to render one
 * liquid page. The call is API "mtop.taobao.homearch.liquid.render" v1.0 (or the api given) with
 * data {msCode, liquidName, params: <params as JSON text>, page fields}. The reply's data object
 * (e.g. {data:[{items:[...]}], extra, page, plugin}) goes on the main thread first to the hooks
 * (MtopRequestHook, or PipelineRequestHook for feed pages), then to the listener: a NetCallback
 * gets it parsed, an MtopListener as JSON text. Replies are kept in memory under msCode and the
 * caller's cache key for the NetStrategy replays.
 */
package com.taobao.android.cmykit.liquid.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.android.cmykit.network.MtopRequestHelper;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BaseMtopRequest {

    public static final String API = "mtop.taobao.homearch.liquid.render";

    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private final String msCode;
    private final Object listener;
    private final String name;
    private final boolean pipeline;

    /**
     * @param listener a NetCallback or an MtopListener
     * @param name the liquid name sent when the params carry none
     * @param pipeline true for feed pages (PipelineRequestHook), false for single requests
     */
    public BaseMtopRequest(String msCode, Object listener, String name, boolean pipeline) {
        this.msCode = msCode;
        this.listener = listener;
        this.name = name;
        this.pipeline = pipeline;
    }

    public String getMsCode() {
        return msCode;
    }

    public void send(Map<String, ?> params, NetStrategy strategy, String cacheKey) {
        execute(API, params, null, strategy, cacheKey);
    }

    public void sendRequest(Map<String, ?> params, NetStrategy strategy, String cacheKey) {
        send(params, strategy, cacheKey);
    }

    public void startRequest(Map<String, ?> params, NetStrategy strategy, String cacheKey) {
        send(params, strategy, cacheKey);
    }

    public void request(Map<String, ?> params, NetStrategy strategy, String cacheKey) {
        send(params, strategy, cacheKey);
    }

    /** useCache: replay the reply kept under this request's name first, then ask the gateway. */
    public void send(Map<String, ?> params, boolean useCache) {
        send(params, useCache ? NetStrategy.CACHE_NET : NetStrategy.NET_ONLY, useCache ? name : null);
    }

    public void sendRequest(Map<String, ?> params, boolean useCache) {
        send(params, useCache);
    }

    /** Sends the call; page holds extra data fields (e.g. pageIndex, pageSize), or null. */
    public void execute(String api, Map<String, ?> params, Map<String, ?> page, final NetStrategy strategy,
                        String cacheKey) {
        final String key = cacheKey != null ? msCode + "|" + cacheKey : null;
        final String cached = key != null ? CACHE.get(key) : null;
        if (cached != null && strategy == NetStrategy.CACHE_NET) {
            new Handler(Looper.getMainLooper()).post(() -> finish(cached, null, true));
        }
        Map<String, Object> data = new HashMap<>();
        if (page != null) {
            data.putAll(page);
        }
        Object liquidName = params != null ? params.get("liquidName") : null;
        data.put("msCode", msCode);
        data.put("liquidName", liquidName != null ? String.valueOf(liquidName) : name);
        data.put("params", JSON.toJSONString(params != null ? params : new HashMap<String, String>()));
        MtopRequestHelper.request(api, "1.0", data, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo out, Object context) {
                String text = MtopRequestHelper.dataOf(response);
                if (key != null) {
                    CACHE.put(key, text);
                }
                finish(text, null, false);
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                if (cached != null && strategy == NetStrategy.NET_CACHE) {
                    finish(cached, null, true);
                } else {
                    finish(null, response.getRetCode(), false);
                }
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                onError(type, response, context);
            }
        });
    }

    private void finish(String data, String error, boolean fromCache) {
        for (MtopListener hook : pipeline ? PipelineRequestHook.CALLBACKS : MtopRequestHook.CALLBACKS) {
            deliver(hook, data, error, fromCache);
        }
        deliver(listener, data, error, fromCache);
    }

    private void deliver(Object target, String data, String error, boolean fromCache) {
        if (target instanceof NetCallback) {
            NetCallback callback = (NetCallback) target;
            if (data != null) {
                callback.onSuccess(this, JSON.parseObject(data), fromCache);
            } else {
                callback.onFailure(this, error, fromCache);
            }
        } else if (target instanceof MtopListener) {
            MtopListener callback = (MtopListener) target;
            if (data != null) {
                callback.onSuccess(this, data, fromCache);
            } else {
                callback.onFail(this, error, fromCache);
            }
        }
    }
}

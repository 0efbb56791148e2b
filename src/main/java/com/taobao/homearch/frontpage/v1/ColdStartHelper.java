package com.taobao.homearch.frontpage.v1;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.ControllerHolder;
import com.taobao.android.cmykit.liquid.network.LiquidMtopListener;
import com.taobao.android.cmykit.liquid.network.NetStrategy;

import java.util.HashMap;

import app.bravevel.ConfigCenter;
import app.bravevel.FrontPageStorage;

/**
 * Starts the front page request early. While useCache is false, each reply is kept for
 * getCachedResult; once it is true, replies go straight to the callback. The first tab's feed is
 * asked for at the same time, with the params that tab had last time; its reply waits in
 * getPendingResult for the first tab.
 */
public class ColdStartHelper {
    public static final String TAG = "ColdStartHelper";
    private JSONObject cachedResult;
    private JSONObject pendingResult;
    private boolean useCache = false;
    private boolean dataReady = false;

    public interface ResultCallback {
        void onResult(JSONObject result, boolean isCache);
    }

    public void loadData(ResultCallback callback) {
        requestTopData(callback);
        requestFirstTabData();
    }

    private void requestFirstTabData() {
        JSONObject params = FrontPageStorage.getFirstTabParams();
        if (params == null) {
            return;
        }
        HashMap<String, String> requestParams = new HashMap<>();
        for (String key : params.keySet()) {
            requestParams.put(key, params.getString(key));
        }
        new ControllerHolder("2022030100", new LiquidMtopListener() {
            @Override
            public void onSuccess(BaseMtopRequest request, JSONObject data, boolean isFromCache) {
                pendingResult = data;
            }

            @Override
            public void onFailure(BaseMtopRequest request, String error, boolean isFromCache) {
            }
        }, "home_content0").startRequest(requestParams, NetStrategy.NET_ONLY, null);
    }

    private void requestTopData(ResultCallback callback) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("liquidName", "homearch_frontpage");

        requestParams.put("hotCity", String.valueOf(FrontPageStorage.isHotCityEnabled()));

        // Config entries are copied after liquidName and hotCity, so a key of the same name
        // overrides them. Values go through String.valueOf, so a null value becomes "null".
        if (ConfigCenter.getInstance().getConfig("homearch_frontpage") != null) {
            JSONObject locateInfo = ConfigCenter.getInstance().getConfig("homearch_frontpage");
            for (String key : locateInfo.keySet()) {
                requestParams.put(key, String.valueOf(locateInfo.get(key)));
            }
        }

        // This uses the same id and name as FrontPagePresenter.fetchData, but with CACHE_NET order
        // instead of NET_CACHE.
        ControllerHolder netClient = new ControllerHolder("2022030100", new LiquidMtopListener() {
            @Override
            public void onSuccess(BaseMtopRequest request, JSONObject data, boolean isFromCache) {
                // 直接回调，否则先保存结果待之后读取
                if (useCache) {
                    callback.onResult(data, isFromCache);
                    return;
                }
                // Each stored reply overwrites the previous one.
                cachedResult = data;
            }

            @Override
            public void onFailure(BaseMtopRequest request, String error, boolean isFromCache) {

            }
        }, "homearch_frontpage");

        netClient.startRequest(requestParams, NetStrategy.CACHE_NET, "homearch_frontpage");
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public JSONObject getCachedResult() {
        return cachedResult;
    }

    public JSONObject getPendingResult() {
        return pendingResult;
    }

    /** The first tab takes the cold-start feed once; later tab builds request their own. */
    public void clearPendingResult() {
        pendingResult = null;
    }
}

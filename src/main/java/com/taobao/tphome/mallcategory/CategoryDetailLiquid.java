/*
 * Loads the category detail view's data with one request and turns each response into calls on a
 * CategoryDetailCallback. loadCategoryDetail tags the parameters with the view name and sends them
 * through a ControllerHolder using the NET_CACHE strategy. Successes go through handleResponse,
 * and failures go straight to requestEnd(false). The callback is looked up with getCallback() each
 * time a result arrives, and each result's isCache flag is passed through to the callback.
 */
package com.taobao.tphome.mallcategory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.ControllerHolder;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.android.cmykit.liquid.network.RequestListener;
import com.taobao.liquid.baseui.LiquidBaseView;
import com.taobao.liquid.baseui.LiquidCallback;

import java.util.HashMap;

public class CategoryDetailLiquid extends LiquidBaseView<CategoryDetailLiquid.CategoryDetailCallback> {

    public static final String MS_CODE = "2022030103";
    public static final String LIQUID_NAME = "category_detail";
    /**
     * Holds the holder from the most recent load; each call to loadCategoryDetail replaces it.
     */
    private  ControllerHolder request;

    /**
     * Every method receives the isCache flag of the response that triggered it, so a caller can
     * tell cached and network results apart.
     */
    public interface CategoryDetailCallback extends LiquidCallback {
        void requestEnd(boolean success,boolean isCache);
        void renderTopRecyclerView(JSONArray data, boolean isCache);
        void processExtra(JSONObject extra, boolean isCache);
    }

    public void loadCategoryDetail(HashMap<String, String> param){
        // A null map is replaced with an empty one. A non-null map belongs to the caller and is
        // changed in place by the put below.
        if (param == null) {
            param = new HashMap<>();
        }
        param.put("liquidName", LIQUID_NAME);

        request = new ControllerHolder(MS_CODE, new RequestListener() {
            @Override
            public void onSuccess(BaseMtopRequest request, JSONObject data, boolean isCache) {
                handleResponse(getCallback(), data, isCache);
            }

            @Override
            public void onFailure(BaseMtopRequest request, String code, boolean isCache) {
                // A missing callback makes the failure silent, matching handleResponse, which
                // returns early on a null callback.
                if (getCallback() != null) {
                    getCallback().requestEnd(false, isCache);
                }
            }
        },LIQUID_NAME);
        request.sendRequest(param, NetStrategy.NET_CACHE,LIQUID_NAME);
    }

    /**
     * processExtra always runs first, even when "extra" is missing or null. The top list is only
     * rendered when the first template has a non-empty "items" array. Without that, success is
     * reported with isCache forced to false. If an exception is thrown, for example when data is
     * null, it is caught and failure is reported through requestEnd.
     */
    public static void handleResponse(CategoryDetailCallback callback , JSONObject data, boolean isCache) {
        if (callback == null) {
            return;
        }
        try {
            JSONArray templates = data.getJSONArray("data");
            JSONArray plugins = data.getJSONArray("plugin");
            JSONObject extra = data.getJSONObject("extra");

            callback.processExtra(extra, isCache);
            // For example, data of [{"items":[]}] fails the size check and [{}] fails containsKey,
            // so neither reaches renderTopRecyclerView.
            if (templates != null && templates.size() != 0 && templates.getJSONObject(0).containsKey("items") && templates.getJSONObject(0).getJSONArray("items").size() != 0) {
                callback.renderTopRecyclerView(templates,isCache);
                callback.requestEnd(true,isCache);
            }else{
                callback.requestEnd(true,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.requestEnd(false, isCache);
        }
    }

}

/*
 * Fetches the front-page layout and hands the reply to a FrontPageView. fetchData builds the
 * request parameters and starts a request whose success goes to handleResponse with the
 * presenter's current view; handleResponse passes the extra data to the view first, renders the
 * templates only when the first one has items, and then reports the request's end.
 */
package com.taobao.homearch.frontpage.v1;

import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.ControllerHolder;
import com.taobao.android.cmykit.liquid.network.LiquidMtopListener;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.liquid.baseui.LiquidBaseView;
import com.taobao.liquid.baseui.LiquidCallback;
import com.taobao.tao.Globals;

import java.util.HashMap;

import app.bravevel.ConfigCenter;
import app.bravevel.FrontPageStorage;

public class FrontPagePresenter extends LiquidBaseView<FrontPagePresenter.FrontPageView> {
    private ControllerHolder dataRequest;
    public FrontPagePresenter() {
        super();
    }

    public void fetchData() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("liquidName", "homearch_frontpage");

        requestParams.put("hotCity", String.valueOf(FrontPageStorage.isHotCityEnabled()));
        // Config entries are copied after the two fixed keys, so they override them: a config of
        // {"hotCity": false} turns an earlier "true" into "false".
        if (ConfigCenter.getInstance().getConfig("homearch_frontpage") != null) {
            JSONObject locateInfo = ConfigCenter.getInstance().getConfig("homearch_frontpage");
            for (String key : locateInfo.keySet()) {
                requestParams.put(key, String.valueOf(locateInfo.get(key)));
            }
        }

        dataRequest = new ControllerHolder("2022030100", new LiquidMtopListener() {
            @Override
            public void onSuccess(BaseMtopRequest request, JSONObject data, boolean isCache) {
                handleResponse(getView(), data, isCache);
            }

            @Override
            public void onFailure(BaseMtopRequest request, String error, boolean isCache) {
                // The toast is shown even if the view is already gone; only requestEnd depends on
                // the view.
                Toast.makeText(Globals.getApplication(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                if (getView() == null) {
                    return;
                }
                getView().requestEnd(false);
            }
        }, "homearch_frontpage");
        dataRequest.startRequest(requestParams, NetStrategy.NET_CACHE, "homearch_frontpage");
    }

    /**
     * Static and given the view as an argument, so it needs no presenter instance; a null view
     * drops the reply. Any exception, such as from a null data, ends the request as failed.
     */
    public static void handleResponse(FrontPageView view, JSONObject data, boolean isCache) {
        if (view == null) {
            return;
        }
        try {
            JSONArray templates = data.getJSONArray("data");
            JSONArray liquids = data.getJSONArray("plugin");
            JSONObject extra = data.getJSONObject("extra");
            view.processExtra(extra, isCache);
            // An empty reply still counts as success: for {"data":[{"items":[]}]} the first
            // template's items have size zero, so requestEnd(true) is called without rendering.
            if (templates == null || templates.size() == 0) {
                view.requestEnd(true);
                return;
            }
            if (!templates.getJSONObject(0).containsKey("items") || templates.getJSONObject(0).getJSONArray("items").size() == 0) {
                view.requestEnd(true);
                return;
            }
            view.renderTopRecyclerView(templates, isCache);
            view.requestEnd(true);
        } catch (Exception e) {
            e.printStackTrace();
            view.requestEnd(false);
        }
    }

    public interface FrontPageView extends LiquidCallback {
        void processExtra(JSONObject extra, boolean isCache);

        void renderTopRecyclerView(JSONArray templates, boolean isCache);

        void requestEnd(boolean success);
    }
}

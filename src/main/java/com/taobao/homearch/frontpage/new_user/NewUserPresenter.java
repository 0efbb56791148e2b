/*
 * Loads the screen's data with one cached network request and hands the parsed parts to the view.
 * loadData builds the params and sends the request. The callback routes success through the static
 * handleResponse and reports errors to the view. setItemIds has to be called before loadData for
 * the ids to be sent.
 */
package com.taobao.homearch.frontpage.new_user;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.ControllerHolder;
import com.taobao.android.cmykit.liquid.network.MtopCallback;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.liquid.baseui.LiquidBaseView;
import com.taobao.liquid.baseui.LiquidCallback;
import com.taobao.tao.Globals;

import java.util.HashMap;

import app.bravevel.ExtraDataCache;

public class NewUserPresenter extends LiquidBaseView<NewUserPresenter.NewUserView> {

    private ControllerHolder request;

    private String itemIds;

    public NewUserPresenter() {

    }

    public void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("liquidName", "exclusive");
        // Empty or null ids are left out of the request entirely.
        if (!TextUtils.isEmpty(itemIds)) {
            params.put("itemIds",itemIds);
        }
        // Cached entries under "new_user" are added last, so they replace the liquidName or
        // itemIds set above when keys match.
        if (ExtraDataCache.getInstance().get("new_user") != null) {
            JSONObject extraObject = ExtraDataCache.getInstance().get("new_user");
            for (String key : extraObject.keySet()) {
                params.put(key, String.valueOf(extraObject.get(key)));
            }
        }
        // Each call replaces the held request with a new one.
        request = new ControllerHolder("2022041800", new MtopCallback() {
            @Override
            public void onSuccess(BaseMtopRequest request, JSONObject jsonObject, boolean cacheData) {

                handleResponse(NewUserPresenter.this.getView(), jsonObject, cacheData);
            }

            @Override
            public void onError(BaseMtopRequest request, String errorCode, boolean cacheData) {
                // The toast uses the application context, so it still shows after the view is
                // gone; requestEnd is only called if a view is attached.
                Toast.makeText(Globals.getApplication(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                if (NewUserPresenter.this.getView() != null) {
                    NewUserPresenter.this.getView().requestEnd(false);
                }
            }
        }, "new_user");
        request.send(params, NetStrategy.NET_CACHE, "new_user");
    }

    public static void handleResponse(NewUserView newUserView, JSONObject jsonObject, boolean hasNext) {
        if (newUserView == null) {
            return;
        }
        try{
            JSONArray topArray = jsonObject.getJSONArray("data");
            jsonObject.getJSONArray("plugin");
            JSONObject extraObject = jsonObject.getJSONObject("extra");
            // Tabs are built before the top data is checked, so they appear even when the top list
            // is empty.
            newUserView.processExtra(extraObject, hasNext);
            // The top list is rendered only when data has a first entry whose "items" array is
            // present and non-empty; otherwise the request still counts as successful.
            if (topArray == null || topArray.size() == 0 || !topArray.getJSONObject(0).containsKey("items")|| topArray.getJSONObject(0).getJSONArray("items").size() == 0) {
                newUserView.requestEnd(true);
                return;
            }
            newUserView.renderTopRecyclerView(topArray, hasNext);
            newUserView.requestEnd(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public interface NewUserView extends LiquidCallback {

        void renderTopRecyclerView(JSONArray topCellData, boolean hasNext);

        void processExtra(JSONObject extraJsonObject, boolean hasNext);

        void requestEnd(boolean success);
    }
}

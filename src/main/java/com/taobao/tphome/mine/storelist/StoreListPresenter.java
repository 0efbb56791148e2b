/*
 * Loads a paged store list through a Liquid MTOP request and drives a StoreListView with the
 * outcome. loadFirstPage sends location and city parameters and, on success, keeps the response's
 * "page" object in pageInfo. loadNextPage runs only when that object says hasNextPage, and sends
 * all of its fields back as request parameters so the server can continue after the last page.
 * Both success callbacks ignore results when no view is attached, and end by telling the view
 * whether more pages remain. The three getters supply the same version, business name and Liquid
 * name to both requests.
 */
package com.taobao.tphome.mine.storelist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.LiquidMtopRequest;
import com.taobao.android.cmykit.liquid.network.LiquidRequestListener;
import com.taobao.liquid.baseui.LiquidBaseView;
import com.taobao.location.client.TBLocationClient;
import com.taobao.tphome.common.userinfo.TPHUserInfoManager;

import java.util.HashMap;
import java.util.Map;

public class StoreListPresenter extends LiquidBaseView<StoreListView> {

    /**
     * Paging cursor from the most recent response; it is null before the first success or when a
     * response has no "page", and loadNextPage treats null as no further pages.
     */
    public JSONObject pageInfo;

    public void loadFirstPage() {


        LiquidMtopRequest storeListRequest = new LiquidMtopRequest(getApiVersion(), new LiquidRequestListener() {
            @Override
            public void onSuccess(BaseMtopRequest baseMtopRequest, String result, boolean b) {
                // The view may have detached while the request was in flight, so nothing is
                // rendered then.
                if (StoreListPresenter.this.getView() == null) {
                    return;
                }

                try {
                    JSONObject resultObject = JSONObject.parseObject(result);
                    // Stored before the emptiness checks, so even an empty first page replaces the
                    // cursor that loadNextPage reads.
                    pageInfo = resultObject.getJSONObject("page");
                    JSONArray jsonArray = resultObject.getJSONArray("data");
                    if (jsonArray == null || jsonArray.size() == 0) {
                        StoreListPresenter.this.getView().showEmptyView();
                        return;
                    }
                    // Only the first module's "items" decide emptiness; data [{"items":[]}, {...}]
                    // shows the empty view even if later modules have items.
                    JSONObject module = jsonArray.getJSONObject(0);
                    if (!module.containsKey("items") || module.getJSONArray("items").size() == 0) {
                        StoreListPresenter.this.getView().showEmptyView();
                        return;
                    }
                    StoreListPresenter.this.getView().renderFirstPage(jsonArray);
                    // A missing "page" object counts the same as hasNextPage false, so the list is
                    // marked as ended.
                    if (pageInfo == null || !pageInfo.getBooleanValue("hasNextPage")) {
                        StoreListPresenter.this.getView().showLoadMoreEnd(true);
                        return;
                    }
                    StoreListPresenter.this.getView().showLoadMoreEnd(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    StoreListPresenter.this.getView().onRefreshFailed();
                }
            }

            @Override
            public void onFailure(BaseMtopRequest baseMtopRequest, String s, boolean b) {
                if (StoreListPresenter.this.getView() == null) {
                    return;
                }
                StoreListPresenter.this.getView().onRefreshFailed();
            }
        }, getBizName());

        Map<String, Object> params = new HashMap<>();


        params.put("liquidName", getLiquidName());
        // Coordinates are sent only when a last known location exists; the city code is sent in
        // every case.
        if (TBLocationClient.getLastKnownLocation() != null) {
            params.put("bizLng", TBLocationClient.getLastKnownLocation().longitude);
            params.put("bizLat", TBLocationClient.getLastKnownLocation().latitude);
        }
        params.put("amapCityCode", TPHUserInfoManager.getInstance().getCityInfo().cityCode);

        storeListRequest.send(params, false);
    }


    public void loadNextPage() {

        // Without a cursor that says hasNextPage, no request is sent and the view is not notified.
        if (pageInfo == null || !pageInfo.getBooleanValue("hasNextPage")) {

            return;
        }
        LiquidMtopRequest storeListRequest = new LiquidMtopRequest(getApiVersion(), new LiquidRequestListener() {
            @Override
            public void onSuccess(BaseMtopRequest baseMtopRequest, String result, boolean b) {
                if (StoreListPresenter.this.getView() == null) {
                    return;
                }

                try {
                    JSONObject resultObject = JSONObject.parseObject(result);
                    // Replaces the cursor, so the next call continues from this page.
                    pageInfo = resultObject.getJSONObject("page");
                    JSONArray jsonArray = resultObject.getJSONArray("data");

                    // Unlike the first page, there is no emptiness check here; the data array goes
                    // to the view as received.
                    StoreListPresenter.this.getView().renderNextPage(jsonArray);
                    if ( pageInfo == null || !pageInfo.getBooleanValue("hasNextPage")) {
                        StoreListPresenter.this.getView().showLoadMoreEnd(true);
                        return;
                    }
                    StoreListPresenter.this.getView().showLoadMoreEnd(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (StoreListPresenter.this.getView() != null) {
                        StoreListPresenter.this.getView().onLoadMoreFailed();
                    }
                }
            }

            @Override
            public void onFailure(BaseMtopRequest baseMtopRequest, String s, boolean b) {
                if (StoreListPresenter.this.getView() == null) {
                    return;
                }
                StoreListPresenter.this.getView().onLoadMoreFailed();
            }
        }, getBizName());

        // Round-trips the cursor through JSON into a new map, so every cursor field becomes a
        // request parameter and the puts below do not change pageInfo.
        Map<String, Object> params = JSONObject.parseObject(pageInfo.toJSONString(), HashMap.class);
        params.put("liquidName", getLiquidName());
        if (TBLocationClient.getLastKnownLocation() != null) {
            params.put("bizLng", TBLocationClient.getLastKnownLocation().longitude);
            params.put("bizLat", TBLocationClient.getLastKnownLocation().latitude);
        }
        params.put("amapCityCode", TPHUserInfoManager.getInstance().getCityInfo().cityCode);
        storeListRequest.send(params, false);
    }


    /**
     * Public and non-final, so a subclass can override this and the two getters below to point
     * both requests elsewhere.
     */
    public String getApiVersion() {
        return "2020101300";
    }

    public String getBizName() {
        return "collection";
    }

    public String getLiquidName() {
        return "liquid_mine_store_list";
    }
}

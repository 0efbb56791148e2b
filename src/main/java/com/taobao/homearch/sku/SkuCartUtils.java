/*
 * Starts purchase flows for an SKU. buyNow opens an order page through Nav with an item key built
 * from the ids and the amount. addToCart sends an add-cart request that needs login.
 * buyOrAddToCart chooses between buying directly and a relation lookup, which asks a TAC service
 * for a related item and SKU and buys those instead. Lookup failures are reported through the
 * UrlCallback with an empty message.
 */
package com.taobao.homearch.sku;

import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.homeai.AppContextHolder;
import com.taobao.homeai.foundation.TacRequest.MtopTPHTacRequest;
import com.taobao.homeai.foundation.mtop.mtopfit.MtopRequestClient;
import com.taobao.homeai.share.environment.IHomeAppEnv;
import com.taobao.homearch.sku.request.HAAddCartMtopRequest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

import app.bravevel.UrlCallback;

public class SkuCartUtils {

    /**
     * The field is static and mutable: navigateToBuyNow rewrites the host in place outside the
     * online environment, and the rewritten value stays for later calls in the process.
     */
    private static String buyNowUrl = "https://main.m.shop.example/order/index.html?buyNow=false&buyParam=%s";
    private static String skuKeyFormat="%s_%s_%s";
    private static String itemsJsonFormat="[{\"itemId\":\"%s\",\"skuId\":\"%s\",\"amount\":\"%s\"}]";
    public static void buyNow(String itemId ,String skuId ,int amount){

        navigateToBuyNow(itemId ,skuId , amount);
    }

    public static void addToCart(String itemId ,String skuId ,int amount,IRemoteBaseListener callback){

        HAAddCartMtopRequest request = new HAAddCartMtopRequest();
        // For example, itemId "100", skuId "5" and amount 2 give
        // [{"itemId":"100","skuId":"5","amount":"2"}], with the amount quoted as a string.
        request.items=String.format(itemsJsonFormat,itemId,skuId,amount);
        MtopRequestClient.create(request, callback).needLogin().showLoginUI().startRequest();
    }


    /**
     * @param isCart 是否是加购
     */
    public static void buyOrAddToCart(boolean isCart,String itemId ,String skuId ,int amount,UrlCallback callback){
        // When isCart is true this does not call addToCart; it goes through the relation lookup,
        // which ends in buyNow.
        if(!isCart){
            navigateToBuyNow(itemId ,skuId , amount);
        }else{
            addWithRelation(itemId ,skuId , amount,callback);
        }
    }


    // 非线上环境时切换到预发域名
    private static void navigateToBuyNow(String itemId ,String skuId ,int amount){
        if(!IHomeAppEnv.getInstance().isOnlineEnv()){
            buyNowUrl = buyNowUrl.replace("main.m.shop.example", "main.wapa.shop.example");
        }

        // The arguments go in the order itemId, amount, skuId, so itemId "100", amount 2 and skuId
        // "5" give the key "100_2_5", which becomes buyParam in the URL.
        String key=String.format(skuKeyFormat,itemId,amount,skuId);
        String urlParam=String.format(buyNowUrl,key);

        Nav.from(AppContextHolder.getContext()).toUri(urlParam);
    }

    // 查询关联商品，成功后用返回的itemId和skuId下单
    private static void addWithRelation(String itemId ,String skuId ,int amount,UrlCallback callback){
        // An empty itemId returns without a request or a callback.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        if (TextUtils.isEmpty(skuId)) {
            // An empty skuId is sent as "0".
            skuId = "0";
        }
        MtopTPHTacRequest request = new MtopTPHTacRequest();
        request.msCodes="2022022100";
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("serviceCode", "itemRelation");
        paramsMap.put("itemId", itemId);
        paramsMap.put("skuId", skuId);
        paramsMap.put("targetChannelType", "online");
        request.paramMap=paramsMap;

        MtopRequestClient.create(request, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestCode, MtopResponse response, Object obj) {
                if(callback!=null)callback.onFail("");
            }
            @Override
            public void onSuccess(int requestCode, MtopResponse response, BaseOutDo object, Object obj) {
                try {
                    // The result block is keyed by the same code that is set in msCodes, and each
                    // level is null-checked before the data object is read.
                    if(response!=null&&response.getDataJsonObject()!=null&&response.getDataJsonObject().getJSONObject("2022022100")!=null&&response.getDataJsonObject().getJSONObject("2022022100").getJSONObject("data")!=null) {
                        JSONObject data = response.getDataJsonObject().getJSONObject("2022022100").getJSONObject("data");
                        String mid_itemId = data.getString("itemId");
                        String mid_skuId = data.getString("skuId");
                        // If either returned id is empty, neither buyNow nor the callback runs.
                        if (!TextUtils.isEmpty(mid_itemId) && !TextUtils.isEmpty(mid_skuId)) {
                            buyNow(mid_itemId, mid_skuId, amount);
                        }
                    }else{
                        if(callback!=null)callback.onFail("");
                    }
                } catch (Throwable e) {
                    if(callback!=null)callback.onFail("");
                }
            }

            @Override
            public void onError(int requestCode, MtopResponse response, Object obj) {
                if(callback!=null)callback.onFail("");
            }
        }).startRequest();
    }

}

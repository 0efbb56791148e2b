/*
 * Adds an SKU to the cart through SkuCartUtils.addToCart and passes the outcome to a
 * VideoStateListener. Success calls onSuccess, while system errors and business errors both call
 * onFail with an empty message. A null listener is allowed: the request still runs and its outcome
 * is dropped.
 */
package com.taobao.homearch.sku.handle;

import com.taobao.homearch.sku.SkuCartUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import app.bravevel.VideoStateListener;

public class SkuCartHandler {
    public static void addToCartWithCallback(String itemId ,String skuId ,int amount,VideoStateListener videoStateListener){
        SkuCartUtils.addToCart(itemId, skuId, amount,
                new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int requestCode, MtopResponse response, Object obj) {
                        if (videoStateListener!=null) {
                            videoStateListener.onFail("");
                        }
                    }

                    @Override
                    public void onSuccess(int requestCode, MtopResponse response, BaseOutDo object, Object obj) {
                        // Success is passed on without reading the response.
                        if (videoStateListener!=null) {
                            videoStateListener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int requestCode, MtopResponse response, Object obj) {
                        if (videoStateListener!=null) {
                            videoStateListener.onFail("");
                        }
                    }
                });
    }
}

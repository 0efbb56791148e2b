package com.taobao.homearch.sku.handle;

import com.taobao.homearch.sku.SkuCartUtils;

import app.bravevel.UrlCallback;

public class SkuBuyHandler {

    /**
     * @param isCart 是否是加购 否：直接购买
     * @param itemId 商品id
     * @param amount 数目
     */
    public static void buyOrAddToCartWithCallback(boolean isCart, String itemId ,String skuId ,int amount, UrlCallback urlCallback){

        // Passes everything through unchanged. urlCallback may be null.
        SkuCartUtils.buyOrAddToCart(isCart, itemId, skuId, amount,urlCallback);
    }
}

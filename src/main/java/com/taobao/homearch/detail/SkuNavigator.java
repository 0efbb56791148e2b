package com.taobao.homearch.detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

/**
 * Opens the SKU panel (HASkuActivity) of an item through its route, for a result: the panel hands
 * back skuId, price, originalPrice, skuDescription, pvids and quantity.
 */
public class SkuNavigator {
    public static final String SKU_URL = "https://m.homedesign.example/item_sku";

    /**
     * @param pvids the chosen "pid:vid;..." path, preselected in the panel
     * @param quantity the chosen count (empty: 1)
     */
    public static boolean navigate(Context context, String itemId, String skuId, String pvids, String quantity, int requestCode) {
        Uri.Builder url = Uri.parse(SKU_URL).buildUpon();
        String[] query = {"itemId", itemId, "skuId", skuId, "pvids", pvids, "quantity", quantity};
        for (int i = 0; i < query.length; i += 2) {
            if (!TextUtils.isEmpty(query[i + 1])) {
                url.appendQueryParameter(query[i], query[i + 1]);
            }
        }
        // A view's context may wrap the activity; only the activity itself gets the result.
        while (!(context instanceof Activity) && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return Nav.from(context).forResult(requestCode).toUri(url.build().toString());
    }
}

package com.taobao.homearch.sku.handle;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.homeai.liquid_ext.feeds.LiquidFeedsController;
import com.tmall.wireless.tangram3.structure.BaseCell;

/**
 * The minus and plus buttons of the SKU panel's quantity row ("homearch_sku_quantity"): the count
 * (currentQuantity) stays between 1 and the stock (maxQuantity); a tap past a limit shows a toast
 * and keeps the count. Each returns the count now shown.
 */
public class SkuQuantityHandler {

    public static int decreaseQuantity(Context context, LiquidFeedsController feeds, Object[] args, BaseCell cell) {
        return change(context, feeds, cell, -1);
    }

    public static int increaseQuantity(Context context, LiquidFeedsController feeds, Object[] args, BaseCell cell) {
        return change(context, feeds, cell, 1);
    }

    private static int change(Context context, LiquidFeedsController feeds, BaseCell cell, int delta) {
        if (cell == null) {
            return 1;
        }
        JSONObject data = cell.l;
        int current = data.containsKey("currentQuantity") ? data.getIntValue("currentQuantity") : 1;
        int max = data.containsKey("maxQuantity") ? data.getIntValue("maxQuantity") : Integer.MAX_VALUE;
        int next = current + delta;
        if (next < 1 || next > max) {
            if (context != null) {
                Toast.makeText(context, max < 1 ? "该规格暂时缺货" : next < 1 ? "最少购买1件" : "最多购买" + max + "件",
                        Toast.LENGTH_SHORT).show();
            }
            return current;
        }
        data.put("currentQuantity", String.valueOf(next));
        if (feeds != null) {
            feeds.updateCell(cell);
        }
        return next;
    }
}

/*
 * Hosts the SKU picker for an item named by query parameters of the launching intent's data URI,
 * and passes those values to an HASkuFragment as arguments. onCreate parses the URI first, then
 * either finishes at once when itemId is missing or adds the fragment. finish later reads the
 * fragment's result and returns it to the caller as intent extras.
 */
package com.taobao.homearch.sku;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.homeai.utils.PageTracker;

import app.bravevel.TipsCenter;
import app.bravevel.TipsEvent;

public class HASkuActivity extends AppCompatActivity {
    /**
     * These fields start as empty strings but become null when the URI lacks the parameter, since
     * getQueryParameter returns null then; TextUtils.isEmpty treats both cases alike.
     */
    private String itemId = "";
    private String skuId = "";
    private String pvids = "";
    private String quantity = "";
    private HASkuFragment skuFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ha_activity_sku);
        overridePendingTransition(R.anim.no_anim, R.anim.item_detail_out_animation);
        // This must run before the itemId check, because the check reads the field it fills.
        parseIntentParams();


        if (TextUtils.isEmpty(itemId)) {
            TipsCenter.getInstance().post(TipsEvent.create("缺少必需的商品信息", 0));
            // skuFragment is still null at this point, so finish sets no result.
            finish();
        } else {
            skuFragment = new HASkuFragment();
            Bundle bundle = new Bundle();
            bundle.putString("itemId", itemId);
            bundle.putString("skuId", skuId);
            bundle.putString("pvids", pvids);
            // An empty, absent or non-numeric quantity defaults to 1.
            int quantityValue = 1;
            if (!TextUtils.isEmpty(quantity)) {
                try {
                    quantityValue = Integer.parseInt(quantity);
                } catch (NumberFormatException e) {
                    quantityValue = 1;
                }
            }
            bundle.putInt("quantity", quantityValue);
            skuFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.sku_fragment_container, skuFragment)
                    .commitAllowingStateLoss();
        }

    }

    private void parseIntentParams() {

        // A launch without a data URI keeps every field empty, which makes onCreate finish.
        if (getIntent() != null && getIntent().getData() != null) {

            itemId = getIntent().getData().getQueryParameter("itemId");
            skuId = getIntent().getData().getQueryParameter("skuId");
            pvids = getIntent().getData().getQueryParameter("pvids");
            quantity = getIntent().getData().getQueryParameter("quantity");
        }
    }

    @Override
    public void finish() {

        JSONObject resultData = null;
        if (skuFragment != null) {
            resultData = skuFragment.getResult();
        }

        // With no fragment or a null result, setResult is never called, so the caller gets the
        // default canceled result. Each extra is copied as a string, quantity included.
        if (resultData != null) {
            Intent intent = new Intent();
            intent.putExtra("skuId", resultData.getString("skuId"));
            intent.putExtra("price", resultData.getString("price"));
            intent.putExtra("originalPrice", resultData.getString("originalPrice"));
            intent.putExtra("skuDescription", resultData.getString("skuDescription"));
            intent.putExtra("pvids", resultData.getString("pvids"));
            intent.putExtra("quantity", resultData.getString("quantity"));
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is reported with true here and with false in onPause.
        PageTracker.trackPage(this,"Page_WYHome_Detail_SKU",true,"wyHomeSku");
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.trackPage(this,"Page_WYHome_Detail_SKU",false,"wyHomeSku");
    }
}

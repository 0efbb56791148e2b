package com.taobao.detail.rate;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * Hosts the review list of an item, opened from the item page by
 * https://m.homedesign.example/item_rate?itemId=..&sellerId=..&shopId=.. (beside the item's
 * /item_detail, /item_sku and /item_property pages). The URL's query and the intent's extras
 * become the list's arguments; the item id may be named itemId, item_id, id or auctionNumId.
 */
public class RateFeedsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_feeds_activity);
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        Uri uri = getIntent().getData();
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                args.putString(key, uri.getQueryParameter(key));
            }
        }
        for (String key : new String[] {"itemId", "item_id", "id"}) {
            if (TextUtils.isEmpty(args.getString("auctionNumId")) && !TextUtils.isEmpty(args.getString(key))) {
                args.putString("auctionNumId", args.getString(key));
            }
        }
        RateFeedsFragment fragment = new RateFeedsFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.rate_feeds_container, fragment).commit();
    }
}

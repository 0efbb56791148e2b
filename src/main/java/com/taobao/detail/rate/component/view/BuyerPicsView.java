/*
 * Builds the buyer-pictures card: it inflates a layout holding a buyer info text and an album
 * picture row, and makes the whole root view clickable. A tap reads the card's current data and,
 * when content has a targetUrl key, opens that URL if it is non-empty. It then adds the rate_id to
 * the card's track parameters, sets the next-page spm-url property and logs an "Album" click.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.tao.Globals;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

import app.bravevel.BaseCard;
import app.bravevel.CardData;

/**@desc的评价的card的buyerpics样式的view
 */
public class BuyerPicsView extends BaseCard {

    private View rootView;
    public TextView buyerInfo;
    public LinearLayout albumPicLayout;

    public BuyerPicsView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        // rootView is kept in a field because bindEvents attaches the click listener to it, so
        // bindEvents needs createView to have run first.
        rootView = View.inflate(context, R.layout.rate_buyer_pics_layout, null);
        buyerInfo = (TextView) rootView.findViewById(R.id.rate_buyer_info);
        albumPicLayout = (LinearLayout) rootView.findViewById(R.id.rate_album_pic_layout);
        return rootView;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardData cardData = getCardData();
                if (cardData == null) {
                    return;
                }
                JSONObject jsonObject = cardData.content;
                if (jsonObject == null) {
                    return;
                }
                // The whole branch, including the click log, runs only when the targetUrl key
                // exists; a present but empty URL still logs the click without navigating.
                if (jsonObject.containsKey("targetUrl")) {
                    String targetUrl = jsonObject.getString("targetUrl");
                    if (!TextUtils.isEmpty(targetUrl)) {
                        Nav.from(Globals.getApplication()).toUri(targetUrl);
                    }
                    // The put changes the card's own trackParams map, so rate_id stays there for
                    // later clicks logged from the same card data.
                    if (cardData.trackParams != null) {
                        cardData.trackParams.put("rate_id", jsonObject.getString("rate_id"));
                    }
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("spm-url", "a1z0b.11346571");
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                    RateTrackUtil.trackClick("Page_DetailComments", "Album", cardData.trackParams);
                }
            }
        });
    }
}

/*
 * Shows the text of a rate card with a divider below it, and turns a tap on the text into a jump
 * to the comment detail. The tap handler fetches the card data at click time and acts only when
 * content carries hasDetail set to true. It then navigates to targetUrl if non-empty, records the
 * rate_id into trackParams, sets the next-page spm-url property and logs a "CommentsDetail" click.
 * The divider is only looked up here; nothing in this class changes it.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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

public class CardContentView extends BaseCard {
    public TextView contentText;
    public View divider;

    public CardContentView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        View view = View.inflate(context, R.layout.rate_card_content, null);

        contentText = (TextView)view.findViewById(R.id.rate_comment_content);
        divider = view.findViewById(R.id.rate_comment_divide);
        return view;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        // Only contentText gets a listener; the divider and the root view get none in this class.
        // This line dereferences a field set in createView, so createView must run first.
        contentText.setOnClickListener(new View.OnClickListener() {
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

                // Checking containsKey first keeps a missing hasDetail from reaching the inner if,
                // where the null Boolean that fastjson's getBoolean returns for an absent key
                // would be unboxed.
                if (jsonObject.containsKey("hasDetail")) {
                    if (jsonObject.getBoolean("hasDetail")) {
                        String targetUrl = jsonObject.getString("targetUrl");
                        if (!TextUtils.isEmpty(targetUrl)) {
                            Nav.from(Globals.getApplication()).toUri(targetUrl);
                        }

                        if (cardData.trackParams != null) {
                            cardData.trackParams.put("rate_id", jsonObject.getString("rate_id"));
                        }
                        Map<String, String> properties = new HashMap<String, String>();
                        properties.put("spm-url", "a1z0b.11346571");
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                        RateTrackUtil.trackClick("Page_DetailComments", "CommentsDetail", cardData.trackParams);
                    }
                }
            }
        });
    }
}

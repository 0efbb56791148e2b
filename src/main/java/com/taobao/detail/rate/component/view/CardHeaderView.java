/*
 * Builds the header row of a rate card and wires four tap targets; each one returns early when the
 * card data or its content is null. An avatar tap opens userIndexURL when it is non-empty and
 * always logs UserProfile. Taps on the nick and on the header row act only when hasDetail is true:
 * they open accountUrl and targetUrl respectively and log CommentsDetail. A tap on the action icon
 * navigates nowhere; it hands the target id and the tapped view to the extra event handler. The
 * labels, crown and trial badge are only looked up here.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

import app.bravevel.BaseCard;
import app.bravevel.CardData;
import app.bravevel.ClickEvent;
import app.bravevel.HeaderActionParams;

/**
 * Header of a rate card: avatar, nick, labels, crown, trial badge and an action icon. The
 * listeners read cardData.content when tapped, not when bound.
 */
public class CardHeaderView extends BaseCard {

    public TUrlImageView avatar;
    public TextView userNick;
    public LinearLayout userLabel;
    public TIconFontTextView actionIcon;
    public RelativeLayout headerLayout;
    public ImageView crownView;
    public TUrlImageView trialEvaluationView;

    public CardHeaderView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        // Every field that bindEvents uses is assigned here, so bindEvents depends on this having
        // run; an id missing from the layout would leave a field null and setOnClickListener on it
        // would throw.
        View view = View.inflate(context, R.layout.rate_card_header, null);


        avatar = (TUrlImageView) view.findViewById(R.id.rate_header_common_avatar);
        userNick = (TextView) view.findViewById(R.id.rate_header_common_usernick);
        userLabel = (LinearLayout) view.findViewById(R.id.rate_header_common_userlabel);
        actionIcon = (TIconFontTextView) view.findViewById(R.id.rate_header_common_action);
        headerLayout = (RelativeLayout) view.findViewById(R.id.layout_header);
        crownView = (ImageView) view.findViewById(R.id.rate_header_common_crown);
        trialEvaluationView = (TUrlImageView) view.findViewById(R.id.rate_header_trialEvaluation);
        return view;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Unlike the other navigating handlers, this one has no hasDetail check and adds no
        // rate_id. The logged UserProfile click therefore carries whatever trackParams already
        // holds, which may be null.
        avatar.setOnClickListener(new View.OnClickListener() {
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
                String targetUrl = jsonObject.getString("userIndexURL");
                if (!TextUtils.isEmpty(targetUrl)) {
                    Nav.from(Globals.getApplication()).toUri(targetUrl);
                }

                // The spm-url property is set on every avatar tap, even when userIndexURL is empty
                // and no page opens.
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("spm-url", "a1z0b.11346571");
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                RateTrackUtil.trackClick("Page_DetailComments", "UserProfile", cardData.trackParams);
            }
        });

        userNick.setOnClickListener(new View.OnClickListener() {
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

                // A tap on the nick is ignored unless hasDetail exists and is true. Its
                // destination is accountUrl, not targetUrl as for the header row.
                if (jsonObject.containsKey("hasDetail")) {
                    if (jsonObject.getBoolean("hasDetail")) {
                        String targetUrl = jsonObject.getString("accountUrl");
                        if (!TextUtils.isEmpty(targetUrl)) {
                            Nav.from(Globals.getApplication()).toUri(targetUrl);
                        }
                        if (cardData.trackParams != null) {
                            // Writing rate_id mutates the card's own trackParams map, so the value
                            // stays for later clicks logged from the same card.
                            cardData.trackParams.put("rate_id", cardData.content.getString("rate_id"));
                        }
                        Map<String, String> properties = new HashMap<String, String>();
                        properties.put("spm-url", "a1z0b.11346571");
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                        RateTrackUtil.trackClick("Page_DetailComments", "CommentsDetail", cardData.trackParams);
                    }
                }
            }
        });

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardData cardData = getCardData();

                if (cardData == null) {
                    return;
                }

                JSONObject jsonObject = cardData.content;
                if (jsonObject == null) {
                    return;
                }

                long targetId = jsonObject.getLong("targetId");

                // The handler is fetched again on every tap and stored in the inherited
                // eventHandler field. With no handler, the tap does nothing, and this icon never
                // logs a click.
                eventHandler = getExtraEventHandler();
                if (eventHandler != null) {
                    HeaderActionParams.Builder builder = new HeaderActionParams.Builder();
                    builder.setTargetId(targetId);
                    // The tapped icon goes in as the anchor view alongside the id, and the
                    // ClickEvent names this header as its source.
                    builder.setAnchorView(view);

                    ClickEvent event = new ClickEvent(CardHeaderView.this);
                    eventHandler.handleEvent(event, builder.build());
                }
            }
        });

        // This listener covers taps on the layout itself. The avatar, nick and action icon have
        // their own listeners, so taps on those children are handled there instead.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardData cardData = getCardData();
                if (cardData == null || cardData.content == null) {
                    return;
                }
                // targetUrl is read before the hasDetail check but used only inside it. An empty
                // URL still records rate_id and logs the click without navigating.
                String targetUrl = cardData.content.getString("targetUrl");
                if (cardData.content.containsKey("hasDetail")) {
                    if (cardData.content.getBoolean("hasDetail")) {
                        if (!TextUtils.isEmpty(targetUrl)) {
                            Nav.from(Globals.getApplication()).toUri(targetUrl);
                        }
                        if (cardData.trackParams != null) {
                            cardData.trackParams.put("rate_id", cardData.content.getString("rate_id"));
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

/*
 * Shows a rate card's media in a nine-cell grid with a footer area, and turns taps into navigation
 * or media-viewer events. A grid tap at a position inside content.elements captures the cell's
 * screen rectangle and stores it on that element. It then calls openCommentMedia, which builds a
 * parameter map for a picture or a video and passes it to the extra event handler. A grid tap past
 * the elements, or a tap on the footer, opens targetUrl when hasDetail is true and logs a
 * CommentsDetail click.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.detail.rate.widget.ItemClickListener;
import com.taobao.detail.rate.widget.NineGridView;
import com.taobao.tao.Globals;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

import app.bravevel.BaseCard;
import app.bravevel.CardData;
import app.bravevel.ClickEvent;

public class MultimediaGridsView extends BaseCard {
    public NineGridView gridView;
    public FrameLayout footerLayout;

    public MultimediaGridsView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        View view = View.inflate(context, R.layout.rate_card_grids_multimedia_layout, null);

        gridView = (NineGridView) view.findViewById(R.id.common_grids_grideview);
        footerLayout = (FrameLayout) view.findViewById(R.id.footerLayout);
        return view;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        gridView.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                CardData cardData = getCardData();
                if (cardData == null) {
                    return;
                }
                JSONObject jsonObject = cardData.content;
                if (jsonObject == null) {
                    return;
                }
                // Grid positions index straight into elements, so cell n maps to elements[n]. For
                // example, with 3 elements, positions 0 to 2 open media, and position 3 or later
                // takes the branch below.
                JSONArray jsonArray = jsonObject.getJSONArray("elements");

                // positions past the media elements open the comment detail
                if (position >= jsonArray.size()) {
                    String targetUrl = jsonObject.getString("targetUrl");
                    // Unlike the footer handler, this branch does not add rate_id to trackParams
                    // before logging.
                    if (jsonObject.containsKey("hasDetail")) {
                        if (jsonObject.getBoolean("hasDetail")) {
                            Nav.from(Globals.getApplication()).toUri(targetUrl);
                            Map<String, String> properties = new HashMap<String, String>();
                            properties.put("spm-url", "a1z0b.11346571");
                            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                            RateTrackUtil.trackClick("Page_DetailComments", "CommentsDetail", cardData.trackParams);
                        }
                    }

                    return;
                }
                // If measuring the cell throws, positionJobject stays empty, and openCommentMedia
                // then leaves positions out of the event map.
                JSONObject positionJobject = new JSONObject();
                try {
                    // "x|y|width|height" of the clicked cell on screen
                    int[] lct = new int[2];
                    v.getLocationOnScreen(lct);
                    // Worked example: a cell at screen point (40, 600) that is 200 by 200 pixels
                    // gives the value 40|600|200|200.
                    String positionStr = lct[0] + "|" + lct[1] + "|" + v.getWidth() + "|" + v.getHeight();
                    positionJobject.put("value", positionStr);
                } catch (Exception e){
                    e.printStackTrace();
                }
                JSONObject elementJObject = jsonArray.getJSONObject(position);
                // The measured rectangle reaches openCommentMedia on the element itself, which
                // reads it back under the positions key.
                elementJObject.put("positions", positionJobject);
                openCommentMedia(cardData, jsonObject, elementJObject);
            }
        });

        // A footer tap does the same hasDetail navigation as a tap past the grid's elements, but
        // it also adds rate_id to trackParams before logging.
        footerLayout.setOnClickListener(new View.OnClickListener() {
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
                if (jsonObject.containsKey("hasDetail")) {
                    if (jsonObject.getBoolean("hasDetail")) {
                        String targetUrl = jsonObject.getString("targetUrl");
                        Nav.from(Globals.getApplication()).toUri(targetUrl);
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

    /**
     * Builds the event map for one tapped element. Any element whose type is not exactly "video",
     * including one with no type, is treated as a picture. Both branches send targetUrl, rate_id
     * and type, plus positions when a rectangle was measured, as a one-item JSON array string
     * whose key equals targetUrl; the video branch also adds cloudVideoUrl, videoVoice and
     * videoId. Without an extra event handler no event is sent, but the picture branch still sets
     * the spm-url property and logs CommentsBigPic, while the video branch logs no click.
     */
    private void openCommentMedia(CardData cardData, JSONObject parentObject, JSONObject jsonObject) {
        if (jsonObject != null) {
            String type = jsonObject.getString("type");
            // rate_id goes into trackParams before the type split, so it is recorded for videos
            // too, even though only the picture branch logs a click.
            if (cardData.trackParams != null) {
                cardData.trackParams.put("rate_id", parentObject.getString("rate_id"));
            }
            if (TextUtils.isEmpty(type) || !"video".equals(type)) {
                String imageUrl = jsonObject.getString("path");
                eventHandler = getExtraEventHandler();
                if (eventHandler != null) {
                    ClickEvent clickEvent = new ClickEvent(this);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("targetUrl", imageUrl);
                    if (jsonObject.containsKey("positions") && !jsonObject.getJSONObject("positions").isEmpty()) {
                        JSONObject positionJson = jsonObject.getJSONObject("positions");
                        positionJson.put("key", imageUrl);
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.add(positionJson);
                        map.put("positions", JSON.toJSONString(jsonArray));
                    }
                    map.put("rate_id", parentObject.getString("rate_id"));
                    map.put("type", "pic");
                    eventHandler.handleEvent(clickEvent, map);
                }
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("spm-url", "a1z0b.11346571");
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                RateTrackUtil.trackClick("Page_DetailComments", "CommentsBigPic", cardData.trackParams);
            } else {
                String videoUrl = jsonObject.getString("cloudVideoUrl");
                String videoCoverUrl = jsonObject.getString("path");
                eventHandler = getExtraEventHandler();
                if (eventHandler != null) {
                    ClickEvent clickEvent = new ClickEvent(this);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // For videos, targetUrl is the cover image path passed through
                    // DisplayUtil.resolveImageUrl, not the video URL. The picture branch sends its
                    // path unchanged.
                    String url = DisplayUtil.resolveImageUrl(videoCoverUrl);
                    map.put("targetUrl", url);
                    if (jsonObject.containsKey("positions") && !jsonObject.getJSONObject("positions").isEmpty()) {
                        JSONObject positionJson = jsonObject.getJSONObject("positions");
                        positionJson.put("key", url);
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.add(positionJson);
                        map.put("positions", JSON.toJSONString(jsonArray));
                    }
                    map.put("cloudVideoUrl", videoUrl);
                    map.put("videoVoice", jsonObject.getString("videoVoice"));
                    map.put("rate_id", parentObject.getString("rate_id"));
                    map.put("type", "video");
                    map.put("videoId", jsonObject.getString("videoId"));
                    eventHandler.handleEvent(clickEvent, map);
                }
            }


        }
    }
}

/*
 * Drives the footer of a rate card, which holds a browse count text, a like button and a comment
 * text, and toggles the like on the server when the like button is tapped. A tap reads alreadyLike
 * and targetId from the card data and sends a remove or add request with the shared likeListener.
 * It logs CommentsLike at once, without waiting for the reply. On success, or on the
 * FAIL_BIZ_LINK_IS_NOT_EXISTS code, the listener calls updateLikeState to flip the stored state
 * and redraw the button, then passes the new InteractInfo to the extra event handler.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.detail.rate.R;
import com.taobao.detail.rate.model.interact.RateLikeAddRequest;
import com.taobao.detail.rate.model.interact.RateLikeRemoveRequest;
import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;
import com.taobao.detail.rate.model.service.RateServiceImpl;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.util.TBSoundPlayer;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import app.bravevel.BaseCard;
import app.bravevel.CardData;
import app.bravevel.ClickEvent;
import app.bravevel.LikeResultParams;

public class InteractFooterView extends BaseCard {
    public TextView browseCountView;
    public TextView appreciateText;
    public TextView commentText;

    /**
     * Rebuilt by updateLikeState and then read by likeListener to fill LikeResultParams, so
     * updateLikeState must run before the params are built.
     */
    private InteractInfo interactInfo;

    /**
     * Written by the tap handler and read by likeListener when the reply arrives, so the id
     * reported is the one from the most recent tap.
     */
    private Long targetId;
    /**
     * One listener serves both add and remove requests. The reply does not say which request was
     * sent, so the new state comes from flipping alreadyLike.
     */
    private IRemoteBaseListener likeListener = new IRemoteBaseListener() {
        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            updateLikeState();
            eventHandler = getExtraEventHandler();
            if (eventHandler != null) {
                ClickEvent event = new ClickEvent(InteractFooterView.this);
                LikeResultParams.Builder build = new LikeResultParams.Builder();
                build.setTargetId(targetId.longValue());
                build.setInteractInfo(interactInfo);
                eventHandler.handleEvent(event, build.build());
            }
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            // Only this return code is handled like a success. Any other code, or a null response,
            // leaves the displayed like state unchanged.
            if (mtopResponse != null) {
                if (!TextUtils.isEmpty(mtopResponse.getRetCode())) {
                    if (mtopResponse.getRetCode().equals("FAIL_BIZ_LINK_IS_NOT_EXISTS")) {
                        updateLikeState();
                        eventHandler = getExtraEventHandler();
                        if (eventHandler != null) {
                            ClickEvent event = new ClickEvent(InteractFooterView.this);
                            LikeResultParams.Builder build = new LikeResultParams.Builder();
                            build.setTargetId(targetId.longValue());
                            build.setInteractInfo(interactInfo);
                            eventHandler.handleEvent(event, build.build());
                        }
                    }
                }
            }
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

        }
    };

    public InteractFooterView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        View view = View.inflate(context, R.layout.rate_interact_footer, null);
        browseCountView = (TextView)view.findViewById(R.id.rate_user_browse_num_view);

        appreciateText = (TextView) view.findViewById(R.id.rate_common_topicappreciate);
        commentText = (TextView) view.findViewById(R.id.rate_common_topiccomment);

        return view;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // A tap does not change the shown state; the button is redrawn only when a reply reaches
        // likeListener.
        appreciateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardData cardData = getCardData();
                if (cardData == null) {
                    return;
                }
                // getBooleanValue yields false when alreadyLike is missing, so a card without the
                // key sends an add request.
                boolean isLiked = cardData.content.getBooleanValue("alreadyLike");
                targetId = cardData.content.getLong("targetId");
                if (isLiked) {
                    //已经赞过
                    RateLikeRemoveRequest request = new RateLikeRemoveRequest();
                    request.setTargetId(targetId);
                    request.setNamespace(Long.valueOf(1000));
                    RateServiceImpl.getInstance().requestBase(request, likeListener);

                } else {
                    // The sound plays only on the add path, before the request goes out.
                    TBSoundPlayer.getInstance().playScene(5);
                    RateLikeAddRequest request = new RateLikeAddRequest();
                    request.setTargetId(targetId);
                    request.setNamespace(Long.valueOf(1000));
                    RateServiceImpl.getInstance().requestBase(request, likeListener);

                }
                // The click is logged on every tap, whether or not the request later succeeds.
                if (cardData.trackParams != null && cardData.content != null) {
                    cardData.trackParams.put("rate_id", cardData.content.getString("rate_id"));
                }
                RateTrackUtil.trackClick("Page_DetailComments", "CommentsLike", cardData.trackParams);
            }
        });
    }

    /**
     * Swaps the icon, background and text colour between the liked and unliked looks. It leaves
     * the button text alone; updateLikeState sets that.
     */
    public void setAppreciated(boolean liked) {
        Drawable drawable;
        if (liked) {
            drawable = Globals.getApplication().getResources().getDrawable(R.mipmap.rate_appreciate_true);
            appreciateText.setBackgroundResource(R.drawable.rate_round_bg_focus);
            appreciateText.setTextColor(Globals.getApplication().getResources().getColor(R.color.rate_text_orange));
        } else {
            drawable = Globals.getApplication().getResources().getDrawable(R.mipmap.rate_appreciate_false);
            appreciateText.setBackgroundResource(R.drawable.rate_round_bg);
            appreciateText.setTextColor(Globals.getApplication().getResources().getColor(R.color.rate_text_gray));
        }

        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing without
        // bounds, so the icon is sized here to a 14dp square.
        drawable.setBounds(0, 0, DisplayUtil.dpToPx(14.0F), DisplayUtil.dpToPx(14.0F));
        appreciateText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Flips the like state stored in cardData.content and redraws the control. It reads alreadyLike
     * before flipping, so it must run exactly once per accepted reply.
     */
    private void updateLikeState() {
        CardData cardData = getCardData();
        if (cardData == null) {
            return;
        }
        boolean isLiked = cardData.content.getBooleanValue("alreadyLike");
        // Worked example: a liked card with likeCount 1 becomes unliked with 0 and shows the
        // rate_appreciate string instead of a number. An unliked card with 0 becomes liked with 1.
        // The clamp keeps the count from going below 0.
        int likeCount = cardData.content.getIntValue("likeCount");
        if (isLiked) {
            likeCount--;
            if (likeCount <= 0) {
                likeCount = 0;
            }
        } else {
            likeCount++;
        }

        interactInfo = new InteractInfo();
        interactInfo.setAlreadyLike(!isLiked);
        interactInfo.setLikeCount(String.valueOf(likeCount));
        interactInfo.setCommentCount(cardData.content.getString("commentCount"));
        interactInfo.setReadCount(cardData.content.getString("readCount"));

        setAppreciated(!isLiked);
        if (likeCount == 0) {
            appreciateText.setText(Globals.getApplication().getString(R.string.rate_appreciate));
        } else {
            appreciateText.setText(DisplayUtil.formatCount(likeCount));
        }

        // Writing back into cardData.content makes the next tap read the new alreadyLike, so that
        // tap sends the opposite request.
        cardData.content.put("likeCount", likeCount);
        cardData.content.put("alreadyLike", !isLiked);

        // This runs after cardData.content is updated, so onShow sees the new count and state.
        onShow(cardData);
    }
}

/*
 * Binds one video entry of a rate feed to a cover image, a play button and a container, and
 * decides when that video may auto-play. The constructor sizes the cover and registers with the
 * list controller for scroll callbacks. bindData fills a single reused RateVideoInfo and, on wifi
 * with auto-play on, may seed the RateVideoController once. When scrolling settles,
 * onScrollSettled measures how much of the container lies inside the list's visible area. It then
 * either hands the refreshed info to the controller or tells the controller to remove extra views
 * from the container.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.RateFeedsFragment;
import com.taobao.detail.rate.RateFeedsViewController;
import com.taobao.detail.rate.RateVideoController;
import com.taobao.detail.rate.model.RateVideoInfo;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.tao.Globals;

public class RateVideoViewHolder extends MediaItemHolder implements RateFeedsViewController.ListScrollCallback {
    private View itemView;
    ForegroundUrlImageView coverImage;
    ImageView playButton;
    private RelativeLayout videoLayout;
    private String videoPath;
    private String videoId;
    private int videoWidth = 0;
    /**
     * Set only by a bindData call whose cloudVideoUrl is non-empty, and null until then.
     */
    private String cloudVideoUrl = null;
    /**
     * Combined from two RateFeedsFragment flags in the constructor; when false, bindData and
     * onScrollSettled end in removeExtraViews instead of adding the item.
     */
    private boolean autoPlayEnabled = true;
    /**
     * Held only when the controller passed in is a RateFeedsViewController; otherwise it stays
     * null and getListVisibleRect returns an empty rect.
     */
    private com.taobao.mosaic.feeds.viewcontroller.BaseViewController listController;

    /**
     * One instance per holder, reused across binds and scroll callbacks and passed to
     * RateVideoController each time.
     */
    private RateVideoInfo videoInfo;

    private ItemClickListener clickCallback;
    private Context context;

    private int coverWidth = 0;

    /**
     * Set on the container and handed to the controller through videoInfo, so a tap reports the
     * current itemPosition; nothing happens until setClickCallback supplies a callback.
     */
    private View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickCallback != null) {
                clickCallback.onItemClick(v, itemPosition);
            }
        }
    };
    private int itemPosition = 0;
    private int displayType;

    public RateVideoViewHolder(final Context context, View itemView,
                               com.taobao.mosaic.feeds.viewcontroller.BaseViewController listController, int displayType) {
        this.itemView = itemView;
        videoLayout = (RelativeLayout) itemView.findViewById(R.id.rate_video_layout);
        coverImage = (ForegroundUrlImageView) itemView.findViewById(R.id.rate_video_cover);
        playButton = (ImageView) itemView.findViewById(R.id.rate_video_btn);
        this.context = context;
        videoInfo = new RateVideoInfo();
        this.displayType = displayType;
        // Display type 1 uses a fixed 180dp cover. Any other type fits three covers across the
        // screen after a 15dp margin on each side, e.g. a 1080px screen where 15dp is 45px gives
        // (1080 - 90) / 3 = 330px.
        if (displayType == 1) {
            coverWidth = DisplayUtil.dip2px(180.0F);
        } else {
            coverWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(15.0F) * 2) / 3;
        }
        videoInfo.defaultSize = coverWidth;
        // Auto-play needs both the feature flag and the user's setting; a false feature flag turns
        // it off whatever the setting is.
        if (RateFeedsFragment.videoAutoPlay) {
            autoPlayEnabled = RateFeedsFragment.isUserSetAutoPlay;
        } else {
            autoPlayEnabled = false;
        }

        // Registering this holder is what makes the list controller call onScrollSettled on it.
        if (listController instanceof RateFeedsViewController) {
            this.listController = listController;
            ((RateFeedsViewController) this.listController).addListViewScrollCallback(this);
        }
        videoLayout.setOnClickListener(layoutClickListener);
    }

    @Override
    public void bindData(JSONObject obj) {
        // A null object leaves the state from the previous bind as it was.
        if (obj == null) {
            return;
        }
        videoPath = obj.getString("path");
        videoId = obj.getString("videoId");
        String videoUrl = obj.getString("cloudVideoUrl");
        // Without a cloud video URL the cover and play button are not updated, although videoPath
        // and videoId already hold the new values.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        } else {
            cloudVideoUrl = videoUrl;
        }

        coverImage.setImageUrl(videoPath);
        playButton.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);

        // container and trackParams are set only here, so later scroll callbacks depend on this
        // bind having reached this point.
        videoInfo.videoUrl = cloudVideoUrl;
        videoInfo.container = videoLayout;
        videoInfo.coverUrl = videoPath;
        videoInfo.videoId = videoId;
        videoInfo.defaultSize = coverWidth;
        videoInfo.clickListener = layoutClickListener;
        JSONObject customInfo = obj.getJSONObject("custom");
        if (customInfo != null) {
            videoInfo.trackParams = (JSONObject) customInfo.clone();
        }
        // Auto-play continues only when the string returned for the application equals "wifi"; any
        // other value, or auto-play being off, clears the controller's extra views from this
        // container.
        String netType = android.taobao.util.c.c(Globals.getApplication());
        if (!autoPlayEnabled || TextUtils.isEmpty(netType) || !netType.equals("wifi")) {
            RateVideoController.getInstance(context).removeExtraViews(videoLayout);
            return;
        }
        // Only the call that consumes the controller's first flag resets the controller, adds this
        // item and stops it; later binds leave the controller alone.
        if (RateVideoController.getInstance(context).consumeFirstFlag()) {
            RateVideoController.getInstance(context).reset();
            RateVideoController.getInstance(context).addItem(videoInfo);
            RateVideoController.getInstance(context).stop();
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setClickCallback(ItemClickListener callback, int position) {
        this.clickCallback = callback;
        itemPosition = position;
    }

    @Override
    public int getDisplayType() {
        return this.displayType;
    }

    /**
     * While the scroll speed has not settled, the container's extra views are removed. Once it has
     * settled, only a speedSign of 0 can lead to play, and a nonzero sign does nothing.
     */
    @Override
    public void onScrollSettled(int speedSign, boolean hasReachSettledSpeed) {

        if (!hasReachSettledSpeed) {
            if (videoLayout != null) {
                RateVideoController.getInstance(context).removeExtraViews(videoLayout);
            }
            return;
        }

        if (speedSign == 0) {

            // If auto-play is off or too little of the container is inside the list, remove extra
            // views rather than add the item.
            if (!autoPlayEnabled || !shouldAutoPlay()) {
                if (videoLayout != null) {
                    RateVideoController.getInstance(context).removeExtraViews(videoLayout);
                }
                return;
            }

            if (videoInfo == null) {
                new RateVideoInfo().container = videoLayout;
            }
            // Refresh the values that can change between binds and positions, including the
            // on-screen rect, before handing the item to the controller; container and trackParams
            // keep their bindData values.
            videoInfo.coverUrl = videoPath;
            videoInfo.videoUrl = cloudVideoUrl;
            videoInfo.rect = getVisibleRect();
            videoInfo.videoId = videoId;
            videoInfo.defaultSize = coverWidth;
            videoInfo.clickListener = layoutClickListener;

            RateVideoController.getInstance(context).addItem(videoInfo);
        }
    }

    /**
     * Stays all zeros when videoLayout is null.
     */
    private Rect getVisibleRect() {
        Rect rect = new Rect();
        if (videoLayout != null) {
            videoLayout.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    private int listBottom = 0;
    private int listTop = 0;
    private int itemTop = 0;
    private int itemBottom = 0;

    /**
     * Also caches the container's top and bottom for shouldAutoPlay, so it must run before those
     * fields are read; a visible rect starting at (0,0) counts as not placed.
     */
    private boolean isAtOrigin() {
        Rect rect = getVisibleRect();
        itemTop = rect.top;
        itemBottom = rect.bottom;
        return rect.left == 0 && rect.top == 0;
    }

    /**
     * Caches the list's top and bottom; with no list controller or no view both stay 0.
     */
    private Rect getListVisibleRect() {
        Rect rect = new Rect();
        if (listController != null) {
            if (listController.getView() != null) {
                listController.getView().getGlobalVisibleRect(rect);
            }
        }
        listBottom = rect.bottom;
        listTop = rect.top;
        return rect;
    }

    // More than half of the video width has to lie inside the list's visible area.
    private boolean shouldAutoPlay() {
        if (!isAtOrigin()) {
            // List bounds are measured once and then reused; they are fetched again only while
            // both are still 0.
            if (listBottom == 0 && listTop == 0) {
                getListVisibleRect();
            }
            videoWidth = videoLayout.getWidth();
            // Example: list spans 200..1800 and the container spans 1700..2030 with width 330
            // (half 165). 2030 - 200 = 1830 exceeds 165, but 1800 - 1700 = 100 does not, so there
            // is no auto-play.
            return (this.itemBottom - this.listTop) > videoWidth / 2
                    && (this.listBottom - this.itemTop) > videoWidth / 2;
        }

        return false;
    }

    /**
     * Empties the container and drops the list controller; list bounds cached earlier still remain
     * in their fields.
     */
    @Override
    public void release() {
        if (videoLayout != null) {
            videoLayout.removeAllViews();
        }

        listController = null;
    }

}

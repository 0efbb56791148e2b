/*
 * Extends a preview pager container with a header that holds an album entry button and a one-time
 * hint bubble. getHeaderView binds the header's inner views and wires the button to track the
 * click, send a local broadcast and finish the hosting activity. It then posts a check that shows
 * or hides the button from preview data keyed by the intent's tagId and, when a remote config
 * switch allows, shows the bubble while a stored preference flag is still unset. updateVoiceBtn
 * hides the more icon by config and places the voice button on video pages. setHeaderView swaps in
 * a tagged header, and the popup is dismissed on detach.
 */
package com.taobao.detail.rate.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.RateDisplayApplication;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.orange.OrangeConfig;

public class CustomHeaderPreviewPagerViewContainer extends PreviewPagerViewContainer {

    public CustomHeaderPreviewPagerViewContainer(Context context) {
        super(context);
    }

    public CustomHeaderPreviewPagerViewContainer(Context context,
                                                 AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHeaderPreviewPagerViewContainer(Context context,
                                                 AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomHeaderPreviewPagerViewContainer(Context context,
            AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private View mRealHeader;
    private ImageView mGalleryEntry;

    @Override
    protected View getHeaderView() {
        View headerView = super.getHeaderView();

        // mRealHeader is also used by setHeaderView, so this method must have run before
        // setHeaderView is called with a header.
        mRealHeader = headerView.findViewById(R.id.rate_pic_page_real_header);
        mGalleryEntry = (ImageView) headerView.findViewById(R.id.rate_gallery_entry);
        mGalleryEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    RateTrackUtil.trackClick("Page_DetailComments", "SwitchAlbum", "source_id=pic", "style_id=album");
                    // The cast relies on the context being an Activity; any failure in tracking,
                    // broadcasting or finishing is caught, so the click then does nothing.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BROADCAST_ACTION_ON_CLICK_ALBUM));
                    ((Activity) getContext()).finish();
                }catch (Throwable e){
                }
            }
        });

        // Deferred to the message queue so the anchor view is attached before showAlbumPop uses it
        // as a popup anchor.
        this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String tagId = ((Activity) getContext()).getIntent().getStringExtra("tagId");
                    JSONObject data = RateDisplayApplication.previewDataMap.get(tagId);
                    // A tagId with no preview data, or a false showAlbum flag, hides the entry and
                    // skips the bubble entirely.
                    if (data != null && data.getBoolean(PARAM_KEY_SHOW_ALBUM)) {
                        mGalleryEntry.setVisibility(View.VISIBLE);
                    } else {
                        mGalleryEntry.setVisibility(View.GONE);
                        return;
                    }

                    // The default is "true", so the bubble is allowed unless the remote value is
                    // set to something else.
                    if (!TRUE_STRING.equals(OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android","show_photobrower_bubble","true"))) {
                        return;
                    }
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                    boolean needShowPop = sp.getBoolean(NEED_SHOW_POP_KEY, true);
                    if (needShowPop) {
                        // The flag is cleared before showing, so the bubble appears at most once
                        // for these stored preferences, even if showing it then fails.
                        sp.edit().putBoolean(NEED_SHOW_POP_KEY, false).apply();
                        showAlbumPop();
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });

        return headerView;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.rate_preview_header_view;
    }

    //隐藏分享和更多按钮
    @Override
    protected void updateVoiceBtn(int pageIndex, String mediaType, boolean visibility, boolean isVideoSetSuccess) {
        String config = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "hide_photobrower_share_more_btns", "true");
        // The default is "true", so the more icon is hidden unless the remote config says
        // otherwise.
        if (this.moreIcon != null && "true".equals(config)) {
            this.moreIcon.setVisibility(View.GONE);
        }

        if (this.voiceBtn != null) {
            // Shown only for video pages (case-insensitive) where visibility is false and the
            // video was set; e.g. pageIndex 8 gets a 12dp right margin, any other index 56dp.
            if ("VIDEO".equalsIgnoreCase(mediaType) && !visibility && isVideoSetSuccess) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.voiceBtn.getLayoutParams();
                int margin = DisplayUtil.dp2px(56.0F);
                // With no layout params the button keeps its current margins and visibility.
                if (layoutParams != null) {
                    layoutParams.setMargins(0, 0, pageIndex == 8?DisplayUtil.dp2px(12.0F):margin, 0);
                    this.voiceBtn.setLayoutParams(layoutParams);
                    this.voiceBtn.setVisibility(View.VISIBLE);
                }
            } else {
                this.voiceBtn.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        if (mHeaderView != null) {
            // Removes a header added by an earlier call, found by tag, so repeated calls leave
            // exactly one header child.
            if(this.findViewWithTag("HEADERVIEW_TAG") != null) {
                this.removeView(this.findViewWithTag("HEADERVIEW_TAG"));
            }

            this.mHeaderView.setTag("HEADERVIEW_TAG");
            this.addView(this.mHeaderView);

            // The computed params go to the inner header, not the added outer view, which keeps
            // its own layout.
            ViewGroup.LayoutParams params = getHeaderViewLayoutParams(0, 0);
            if (params != null) {
                mRealHeader.setLayoutParams(params);
            }
        }
    }

    private PopupWindow mPopupWindow;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the popup window from staying open after its anchor leaves the
        // window.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void showAlbumPop() {
        // The popup is built once and reused; an existing one is dismissed first so it is re-shown
        // instead of shown twice.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.rate_album_entry_pop, null);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.setFocusable(true);
        } else {
            mPopupWindow.dismiss();
        }

        // Placed directly below the entry, shifted 163dp to the left of its left edge.
        mPopupWindow.showAsDropDown(mGalleryEntry, -DisplayUtil.dp2px(getContext(), 163.0F), 0);
    }

    /**
     * Action sent on an album click; receivers listen for it through the local broadcast manager.
     */
    private static final String BROADCAST_ACTION_ON_CLICK_ALBUM = "TBRatePicOnAlbumClicked";
    /**
     * Preference key recording whether the album bubble still needs to be shown; it defaults to
     * true.
     */
    private static final String NEED_SHOW_POP_KEY = "TBRatePicNeedShowAlbumPop";
    private static final String PARAM_KEY_SHOW_ALBUM = "showAlbum";
    private static final String TRUE_STRING = "true";
}

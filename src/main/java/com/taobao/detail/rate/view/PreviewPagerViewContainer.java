/*
 * Shows a swipeable media preview in a ViewPager and lays header and footer overlays on top of it.
 * Each overlay is either a default inflated view or a view rendered by Weex from a bundle URL. The
 * URL can be set per page or as a shared fallback. Page changes in the pager drive the overlay
 * refresh through onPageSelected, which records mCurrentIndex. The Weex render callbacks use
 * mCurrentIndex to drop results for pages that are no longer shown. A header menu builds
 * confirmation dialogs from a caller-supplied action list and sends a local broadcast. An
 * EventCenter handler, registered only while the view is attached, removes deleted items and
 * refreshes the overlays.
 */
package com.taobao.detail.rate.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.RateVideoPreviewManager;
import com.taobao.detail.rate.VideoPlayerListener;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.detail.rate.view.adapter.CommonPagerAdapter;
import com.taobao.detail.rate.widget.FixedSpeedScroller;
import com.taobao.detail.rate.widget.PageViewItemLayout;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.bravevel.EventCenter;
import app.bravevel.EventHandler;
import app.bravevel.EventResult;
import app.bravevel.EventSource;

/**
 * RelativeLayout that hosts a ViewPager of media pages with header and footer overlays on top. The
 * overlays are either the default inflated views or per-page views rendered by Weex from a bundle
 * URL. It also handles the image-preview delete event, heard from EventCenter while attached.
 */
public class PreviewPagerViewContainer extends RelativeLayout implements EventHandler{

    /**
     * Middle of the three pixel thresholds (225, 150, 75) that onPageScrolled checks while the
     * second-to-last page is dragged toward the final adapter slot.
     */
    private static final int OFFSET_SCROLL = 150;

    /**
     * Receives scroll progress, page selection, data-ready and play-state notifications. Several
     * onPageScrolled branches also query it for full-screen, mute and playing state.
     */
    private VideoPlayerListener viewPagerCallback;
    private ViewPager mViewPager;
    /**
     * Each overlay has its own Weex instance and RenderContainer. They are replaced on every page
     * change that has a bundle URL, and released in destroy.
     */
    private WXSDKInstance headerWXSDKInstance;
    private WXSDKInstance footerWXSDKInstance;
    private CommonPagerAdapter commonPagerAdapter;
    /**
     * True until the first onPageScrolled call, which passes 500 to the installed scroller exactly
     * once.
     */
    private boolean isFirst = true;

    private Context mContext;
    /**
     * Media list given to setData. Each entry is read as a JSONObject with optional "type",
     * "headerUrl", "footerUrl" and "bizData" keys.
     */
    private JSONArray jsonArray;
    /**
     * Start index requested by setData. It is reset to 0 when it is 0 or not below the list size.
     */
    private int mIndex = 0;
    private View loadingView;
    private String pageName;
    private JSONObject trackInfo;
    /**
     * Fallback bundle URLs, used when a page's own "headerUrl" or "footerUrl" is empty.
     */
    private String mHeaderUrl;
    private String mFooterUrl;
    /**
     * Containers handed to the current Weex instances. The container, not the view passed to
     * onViewCreated, is what gets added as the overlay.
     */
    private RenderContainer headerRender;
    private RenderContainer footerRender;
    /**
     * Menu actions, each read with a "name" used as the menu title and an "actionName" used for
     * the broadcast. When it is non-null, updateHeaderView shows the more icon.
     */
    private JSONArray mActions;

    /**
     * Installed into the pager's private mScroller field by setViewPagerScrollSpeed.
     */
    private FixedSpeedScroller fixedSpeedScroller;
    /**
     * Default overlays. They take part in the enter, exit and visibility animations, while
     * Weex-rendered overlays are added separately under their own tags.
     */
    protected View mHeaderView;
    private View mFooterView;
    /**
     * Assigned only when getHeaderView runs, so updateVoiceBtn leaves them untouched until a
     * default header has been built.
     */
    protected TIconFontTextView moreIcon;
    protected ImageView voiceBtn;

    /**
     * Delivers a finished Weex render with the page position captured when the render started, so
     * the receiver can check whether that page is still current.
     */
    private interface WeexRenderCallback{
        void onWeexViewRendered(WXSDKInstance WXSDKInstance, View view, int position, int Width, int height);
    }

    /**
     * Every constructor stores the context before calling init, because init inflates the layout
     * through mContext.
     */
    public PreviewPagerViewContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PreviewPagerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    public PreviewPagerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreviewPagerViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * Inflates the pager layout into this container, gives the pager a 15dp page margin, swaps in
     * the custom scroller and attaches the adapter and page listener.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.rate_preview_pager_layout, this);
        mViewPager = (ViewPager) findViewById(R.id.rate_pic_pager_inner);
        mViewPager.setPageMargin(DisplayUtil.dpToPx(15));
        setViewPagerScrollSpeed();
        loadingView = findViewById(R.id.rate_loading_layout);
        // jsonArray is still null at this point, so the adapter starts without data until setData
        // is called.
        commonPagerAdapter = new CommonPagerAdapter(mContext, jsonArray);
        mViewPager.setAdapter(commonPagerAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Registration is tied to attachment, so onEvent is only reached while the view is in a
     * window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.getInstance().registerHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.getInstance().unregisterHandler(this);
    }


    public boolean isShowLastLoadingView (){
        return commonPagerAdapter.hasLoadingView();
    }

    /**
     * True for the page just before the adapter's final slot. For example, with getCount() 11 this
     * is position 9.
     */
    public boolean isLastPosition (int position){
        return position == commonPagerAdapter.getCount() - 2;
    }
    /**
     * Single listener through which all overlay refreshes pass. setData and onEvent also call its
     * onPageSelected directly to force a refresh without a real page change.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // On the first scroll callback only, the scroller is given a 500 duration.
            if (isFirst) {
                fixedSpeedScroller.setmDuration(500);
            }
            if (viewPagerCallback != null) {
                viewPagerCallback.onProgressUpdate(position, positionOffset, positionOffsetPixels);
            }
            isFirst = false;

            // The thresholds are checked from largest to smallest, so only one branch runs. For
            // example, dragging the second-to-last page 200px with a loading view present skips
            // the >225 branch and takes the >150 branch. It then jumps to the final slot if the
            // callback reports not muted.
            if (isShowLastLoadingView() && isLastPosition (position) && positionOffsetPixels > 225) {
                if(!viewPagerCallback.isFullScreen()) {
                    mViewPager.setCurrentItem(commonPagerAdapter.getCount() - 1);
                    return;
                }
            } else if (isShowLastLoadingView() && isLastPosition (position) && positionOffsetPixels > OFFSET_SCROLL) {
                if(!viewPagerCallback.isMuted()) {
                    mViewPager.setCurrentItem(commonPagerAdapter.getCount() - 1);
                    return;
                }
            } else if (isShowLastLoadingView() && isLastPosition (position) && positionOffsetPixels > 75) {
                viewPagerCallback.isPlaying();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only forward moves (or re-selecting the same page) request more data, and only once
            // within two pages of the data end. For example, with getDataSize() 10, positions 8
            // and 9 call onDataReady.
            if(position >= mCurrentIndex) {
                if (commonPagerAdapter.getDataSize() - position <= 2) {
                    if (viewPagerCallback != null) {
                        viewPagerCallback.onDataReady(position);
                    }
                }
            }
            // The final adapter slot holding the loading or last view is never left selected. The
            // pager is sent back one page, which triggers onPageSelected again for that page, and
            // this pass stops here.
            if ((commonPagerAdapter.hasLoadingView() || commonPagerAdapter.hasLastView()) && position >= commonPagerAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(position - 1);
                return;
            }
            // Both overlays are refreshed for the new page before mCurrentIndex is updated.
            updateHeaderView(position, jsonArray.size());
            updateFooterView(position, jsonArray.size());
            // Recorded after the forward check above, so that check compares against the
            // previously selected page.
            mCurrentIndex = position;
            if (viewPagerCallback != null) {
                viewPagerCallback.onPlayStateChanged(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Last hidden state requested through setViewVisible or setViewVisibleWithAnimation.
     */
    private boolean isClickHide = false;
    /**
     * Runs an enter animation on the pager while the default overlays are hidden. When it ends,
     * they are made visible and slid in with doHeaderFooterAnimation(false). Each event is
     * forwarded to the caller's listener after the overlay work, if a listener was given.
     */
    public void startEnterAnimation(Animation animation, final Animation.AnimationListener animationListener) {
        if(mViewPager != null) {
            // setAnimationListener replaces any listener already on the animation, so callers must
            // pass theirs as animationListener instead.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mHeaderView != null) {
                        mHeaderView.setVisibility(INVISIBLE);
                    }
                    if (mFooterView != null) {
                        mFooterView.setVisibility(INVISIBLE);
                    }

                    if (animationListener != null) {
                        animationListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mHeaderView != null) {
                        mHeaderView.setVisibility(VISIBLE);
                    }
                    if (mFooterView != null) {
                        mFooterView.setVisibility(VISIBLE);
                    }
                    // Visibility is restored first so the slide-in animation is actually seen.
                    doHeaderFooterAnimation(false);
                    if (animationListener != null) {
                        animationListener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationRepeat(animation);
                    }
                }
            });
            mViewPager.startAnimation(animation);
        }
    }

    /**
     * Runs an exit animation on the pager and, at its start, slides the default overlays out in
     * parallel. Only the callbacks are forwarded on end and repeat.
     */
    public void stopAnimation(Animation animation, final Animation.AnimationListener animationListener) {
        if(mViewPager != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationStart(animation);
                    }
                    // Called after the caller's onAnimationStart, so the caller sees the start
                    // before the overlays begin moving.
                    doHeaderFooterAnimation(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationRepeat(animation);
                    }
                }
            });
            mViewPager.startAnimation(animation);
        }
    }

    public RateVideoPreviewManager getVideoManager(){
        return commonPagerAdapter.getVideoManager();
    }

    /**
     * Maps "FromVideo" and "FromPic" (case-sensitive) to the matching status, and any other
     * non-empty string to None. A null or empty type, or a missing video manager, leaves the
     * status unchanged.
     */
    public void setVideoType (String type){
        if (getVideoManager() != null && !TextUtils.isEmpty(type)) {
            if (type.equals("FromVideo")){
                getVideoManager().setStatus(RateVideoPreviewManager.VideoStatus.FromVideo);
            } else if (type.equals("FromPic")) {
                getVideoManager().setStatus(RateVideoPreviewManager.VideoStatus.FromPic);
            } else {
                getVideoManager().setStatus(RateVideoPreviewManager.VideoStatus.None);
            }
        }


    }

    public void setTranslationListener(PageViewItemLayout.TranslationListener translationListener) {
        if (commonPagerAdapter != null) {
            commonPagerAdapter.setTranslationListener(
                    translationListener);
        }
    }

    /**
     * Builds the default header through the overridable getHeaderView and installs it, replacing
     * any earlier default header.
     */
    public void setDefaultHeaderView(){
        setHeaderView(getHeaderView());
    }

    public void setDefaultFooterView(){
        setFooterView(getFootView());
    }

    /**
     * Installs a header overlay, keeping at most one view tagged HEADERVIEW_TAG. A null argument
     * clears the field but leaves any existing tagged view in place.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        if (mHeaderView != null) {
            // Tag lookup finds the previous default header, so repeated calls do not stack
            // headers.
            if (findViewWithTag(HEADERVIEW_TAG) != null) {
                removeView(findViewWithTag(HEADERVIEW_TAG));
            }
            mHeaderView.setTag(HEADERVIEW_TAG);
            // getViewLayoutParams always returns params here, so the plain addView path is taken
            // only if a subclass override returns null.
            if (getHeaderViewLayoutParams(0,0) != null) {
                addView(mHeaderView, getHeaderViewLayoutParams(0,0));
            } else {
                addView(mHeaderView);
            }

        }
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        if (mFooterView != null) {
            if (findViewWithTag(FOOTVIEW_TAG) != null) {
                removeView(findViewWithTag(FOOTVIEW_TAG));
            }
            mFooterView.setTag(FOOTVIEW_TAG);
            if (getFootViewLayoutParams(0,0) != null) {
                addView(mFooterView, getFootViewLayoutParams(0,0));
            } else {
                addView(mFooterView);
            }
        }
    }

    public void setLoadingView (View loadingView){
        if (commonPagerAdapter != null) {
            commonPagerAdapter.setLoadingView(loadingView);
        }
    }

    public void setLastView (View lastView){
        if (commonPagerAdapter != null) {
            commonPagerAdapter.setLastView(lastView);
        }
    }

    /**
     * True when the adapter has a last view and the selected page is the one just before the final
     * adapter slot.
     */
    public boolean isCustomViewDisplay(){
        return commonPagerAdapter != null &&  commonPagerAdapter.hasLastView() && mCurrentIndex == commonPagerAdapter.getCount() - 2;
    }

    /**
     * Tags for the default overlays. The Weex overlays use different tags, so a default view and a
     * Weex view can coexist as children.
     */
    private static final String HEADERVIEW_TAG = "HEADERVIEW_TAG";
    private static final String FOOTVIEW_TAG = "FOOTVIEW_TAG";

    public void setViewPagerCallback(VideoPlayerListener viewPagerCallback) {
        this.viewPagerCallback = viewPagerCallback;
    }



    public void setAutoPlay(boolean autoPlay) {
        if (commonPagerAdapter != null) {
            commonPagerAdapter.setAutoPlay(autoPlay);
        }
    }

    /**
     * Stores the list, passes it to the adapter and selects the start page. For example, index 5
     * with 3 items falls back to 0.
     */
    public void setData(int index, JSONArray mediaInfoList) {
        this.jsonArray = mediaInfoList;
        mIndex = index;
        commonPagerAdapter.setData(jsonArray);

        // A nonzero in-range index is selected through setCurrentItem, which reaches
        // onPageSelected through the listener. Index 0 would not be a page change, so that case is
        // handled below.
        if(mIndex != 0 && mIndex < mediaInfoList.size()) {
            mViewPager.setCurrentItem(mIndex);
        } else {
            mIndex = 0 ;
            // Posting defers the manual onPageSelected(0) until the pager has processed the new
            // data, so the overlays for the first page are still built.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    if(onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(mIndex);
                    }
                }
            });
        }
    }

    /**
     * Same start-page logic, but the data is handed to the adapter together with a page name.
     */
    public void setData(int index, JSONArray mediaInfoList,String pageName) {
        this.jsonArray = mediaInfoList;
        mIndex = index;
        commonPagerAdapter.setDataWithPage(mediaInfoList,pageName);

        if(mIndex != 0 && mIndex < mediaInfoList.size()) {
            mViewPager.setCurrentItem(mIndex);
        } else {
            mIndex = 0 ;
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    if(onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(mIndex);
                    }
                }
            });
        }
    }

    /**
     * Adds items to the held list only if one was set. The adapter is notified even when nothing
     * was appended.
     */
    public void appendData(JSONArray mediaInfoList){
        if(commonPagerAdapter != null) {
            if(jsonArray != null) {
                jsonArray.addAll(mediaInfoList);
            }
            commonPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also stores the fallback header and footer bundle URLs that updateHeaderView and
     * updateFooterView use for pages without their own URL.
     */
    public void setData(int index, JSONArray mediaInfoList, String headerUrl, String footerUrl) {
        this.jsonArray = mediaInfoList;
        mIndex = index;
        mHeaderUrl = headerUrl;
        mFooterUrl = footerUrl;
        commonPagerAdapter.setData(jsonArray);

        if(mIndex != 0 && mIndex < mediaInfoList.size()) {
            mViewPager.setCurrentItem(mIndex);
        } else {
            mIndex = 0 ;
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    if(onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(mIndex);
                    }
                }
            });
        }
    }

    /**
     * Also stores the action list behind the more menu. The list is assigned after adapter.setData
     * but before page selection, so the first overlay refresh already sees it.
     */
    public void setData(int index, JSONArray mediaInfoList, String headerUrl, String footerUrl, JSONArray actionList) {
        this.jsonArray = mediaInfoList;
        mIndex = index;
        mHeaderUrl = headerUrl;
        mFooterUrl = footerUrl;
        commonPagerAdapter.setData(jsonArray);
        mActions = actionList;

        if(mIndex != 0 && mIndex < mediaInfoList.size()) {
            mViewPager.setCurrentItem(mIndex);
        } else {
            mIndex = 0 ;
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    if(onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(mIndex);
                    }
                }
            });
        }
    }

    private void updateData(int index) {
        if (jsonArray != null && jsonArray.size() > index) {
            jsonArray.remove(index);
        }
        if (jsonArray != null && jsonArray.size() == 0) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } else {
            if (index - 1 >= 0) {
                setData(index - 1, jsonArray);
            } else if (index + 1 <= jsonArray.size()) {
                setData(index, jsonArray);
            }
        }
    }

    /**
     * Inflates the overridable header layout and wires its controls. The layout must contain
     * rate_back, rate_operate and rate_video_voice, because each lookup result is used without a
     * null check.
     */
    protected View getHeaderView() {
        View headerView = View.inflate(mContext, getHeaderLayoutId(), null);
        TIconFontTextView iconFontTextView = (TIconFontTextView) headerView.findViewById(R.id.rate_back);
        iconFontTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        // Kept as fields so updateVoiceBtn can later change their visibility per page.
        moreIcon = (TIconFontTextView) headerView.findViewById(R.id.rate_operate);
        voiceBtn = (ImageView) headerView.findViewById(R.id.rate_video_voice);
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopMenu(v);
            }
        });
        // Tapping the voice button unmutes through the adapter and hides the button. The "Voice"
        // click is tracked only when a page name has been set.
        voiceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPagerAdapter.setMute(false);
                voiceBtn.setVisibility(GONE);
                if (!TextUtils.isEmpty(pageName)) {
                    RateTrackUtil.track(pageName, "Voice", getTrackInfo());
                }
            }
        });
        return headerView;
    }

    /**
     * Subclasses can swap the header layout while reusing the wiring in getHeaderView.
     */
    protected int getHeaderLayoutId() {
        return R.layout.common_header_view;
    }

    public void setPageName(String pageName){
        this.pageName = pageName;
    }

    public void setTrackInfo(JSONObject trackInfo){
        this.trackInfo = trackInfo;
    }

    public JSONObject getTrackInfo(){
        return this.trackInfo;
    }

    /**
     * Shows the action menu only for an Activity context. Any exception while building or showing
     * the menu is printed and swallowed.
     */
    public void openPopMenu(View view) {
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }
        try{
            PopupMenu popupMenu = createPopupMenu(view);
            popupMenu.setOnMenuItemClickListener(
                    new ActionMenuClickListener(mContext));
            popupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Adds one item per action in group 0, with id i + 1 and order i. For example, two actions get
     * ids 1 and 2. A null or empty list gives an empty menu.
     */
    public PopupMenu createPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(mContext, view, Gravity.CENTER);
        Menu menu = popupMenu.getMenu();
        JSONArray array = mActions;
        int groupId = 0;
        if (array != null && array.size() > 0) {
            for (int i = 0;i < array.size();i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                menu.add(groupId, i + 1, i, jsonObject.getString("name"));
            }
        }
        return popupMenu;
    }

    /**
     * Handles event code 3005 carrying a JSON string. Every path returns null.
     */
    @Override
    public EventResult onEvent(int action, EventSource eventSource, Object... args) {
        // instanceof already rejects null, so the later null check on the message never triggers.
        if (action == 3005 && args[0] instanceof String) {
            String messge = (String)args[0];
            if(messge == null){
                return null;
            }
            JSONObject object = JSON.parseObject(messge);
            if(object == null){
                return null;
            }
            String event = object.getString("event");
            // The event name is compared ignoring case. Other events are ignored.
            if(!TextUtils.isEmpty(event)&&event.equalsIgnoreCase("taobao.ocean.imagepreview.delete")){
                JSONObject param = object.getJSONObject("param");
                if(param == null){
                    return  null;
                }
                String type = param.getString("type");
                String path = param.getString("target");
                // Both "type" and "target" must be non-empty before the adapter is asked to remove
                // the item.
                if(!TextUtils.isEmpty(type)&&!TextUtils.isEmpty(path)){
                    if(commonPagerAdapter!= null){
                        commonPagerAdapter.removeItem(type,path);
                        // Refreshes the overlays for the page currently shown by the pager.
                        if(onPageChangeListener != null) {
                            onPageChangeListener.onPageSelected(mViewPager.getCurrentItem());
                        }

                    }
                }
            }
        }
        return null;
    }

    public void notifyDataSetChanged(){
        if (commonPagerAdapter != null) {
            commonPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resolves a clicked menu item back to its action by title. Every action whose name matches
     * ignoring case opens its own dialog, so duplicate names give several dialogs.
     */
    private class ActionMenuClickListener implements PopupMenu.OnMenuItemClickListener {
        private Activity activity;

        public ActionMenuClickListener(Context context) {
            activity = (Activity) context;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            for (int i = 0;i < mActions.size();i++) {
                JSONObject jsonObject = mActions.getJSONObject(i);
                if (jsonObject != null && jsonObject.getString("name").equalsIgnoreCase(item.getTitle().toString())) {
                    showDialog(jsonObject.getString("name"), jsonObject);
                }
            }
            // Returning true marks the click as consumed even when no action matched.
            return true;
        }
    }

    /**
     * Asks for confirmation with a title built from the action name. On confirm, it sends a local
     * broadcast describing the action and the current page. Both buttons dismiss the dialog.
     */
    private void showDialog(final String actionName, final JSONObject action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(String.format("确定%s吗?", actionName));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is sent when the action has no non-empty "actionName" or the current
                // item lies past the data list, such as the final loading slot.
                if (!TextUtils.isEmpty(action.getString("actionName"))) {
                    Intent intent = new Intent("taobao.ocean.imagepreview.broadcast");
                    if (mViewPager.getCurrentItem() < jsonArray.size()) {
                        JSONObject bizDataJSONObject = jsonArray.getJSONObject(mViewPager.getCurrentItem()).getJSONObject("bizData");
                        if (bizDataJSONObject != null) {
                            intent.putExtra("bizData", bizDataJSONObject.toJSONString());
                        }
                        intent.putExtra("actionName", action.getString("actionName"));
                        // Every action entry is added as a string extra. A key already set above
                        // is overwritten, so an action entry named "bizData" replaces the page's
                        // bizData, and null values become "null".
                        for (Map.Entry<String, Object> entry :action.entrySet()) {
                            intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                        // LocalBroadcastManager delivers only to receivers registered in this
                        // process.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
    /**
     * Page whose overlays were last refreshed by onPageSelected. Weex render callbacks are
     * accepted only when their captured position still equals it.
     */
    private int mCurrentIndex = 0;

    /**
     * Refreshes the header for a page. A non-empty page or fallback URL gets a fresh Weex header,
     * while otherwise the Weex header is removed and the default header's counter text is updated.
     * The size argument only feeds the counter text.
     */
    public void updateHeaderView(int position, int size) {
        if(jsonArray != null) {
            // Positions past the data, such as the trailing loading slot, only hide the voice
            // button.
            if (position >= jsonArray.size()) {
                if(voiceBtn != null) {
                    voiceBtn.setVisibility(GONE);
                }
                return;
            }
            JSONObject data = jsonArray.getJSONObject(position);
            String type = data.getString("type");
            // The more icon is shown only when actions exist. The voice button also depends on the
            // page type and the adapter's mute and playing state at this position.
            updateVoiceBtn(mActions != null ? VISIBLE : GONE, type,commonPagerAdapter.isMuted(position),commonPagerAdapter.isPlayingAt(position));
            if (data != null) {
                // This local tag shadows the static HEADERVIEW_TAG, so the lookups below touch
                // only the Weex header and never the default one.
                final String HEADERVIEW_TAG = "HEADERVIEW_TAG_Render";
                // A per-page "headerUrl" takes precedence over mHeaderUrl.
                String headerUrl = !TextUtils.isEmpty(data.getString("headerUrl")) ? data.getString("headerUrl") : mHeaderUrl;
                if (!TextUtils.isEmpty(headerUrl)) {
                    if (mHeaderView != null) {
                        mHeaderView.setVisibility(GONE);
                    }
                    // The page's bizData is wrapped as {"bizData": ...} for the Weex initial data.
                    // An empty string is used when the page has none.
                    final String bizData;
                    JSONObject jsonObject = data.getJSONObject("bizData");
                    if (jsonObject != null) {
                        JSONObject json = new JSONObject();
                        json.put("bizData", jsonObject);
                        bizData = json.toJSONString();
                    } else {
                        bizData = "";
                    }
                    // The previous instance and container are discarded before a new pair is
                    // built, so each page change renders from scratch.
                    if (headerWXSDKInstance != null) {
                        headerWXSDKInstance.d();
                        headerWXSDKInstance = null;
                    }
                    headerWXSDKInstance = new WXSDKInstance(mContext);
                    if (headerRender != null) {
                        headerRender.removeAllViews();
                    }
                    headerRender = new RenderContainer(mContext);
                    final int index = position;
                    // Rendering finishes later. The callback compares mCurrentIndex with the
                    // captured index, so a header finished after the user has moved on is not
                    // added.
                    createWeexView(headerWXSDKInstance, headerRender, index, "PicPreview", headerUrl, bizData, new WeexRenderCallback() {
                        @Override
                        public void onWeexViewRendered(WXSDKInstance WXSDKInstance, View view, int position, int Width, int height) {
                            // When accepted, the earlier Weex header is removed and the new one
                            // added at the top with the rendered width and height.
                            if(mCurrentIndex == position) {
                                View oldHeaderView = findViewWithTag(HEADERVIEW_TAG);
                                if (oldHeaderView != null) {
                                    removeView(oldHeaderView);
                                }
                                view.setTag(HEADERVIEW_TAG);
                                addView(view, getViewLayoutParams(ALIGN_PARENT_TOP, Width, height));
                            }
                        }
                    });
                } else {
                    // Without a URL, the Weex header from an earlier page is removed.
                    View weexView = findViewWithTag(HEADERVIEW_TAG);
                    if (weexView != null) {
                        removeView(weexView);
                    }

                    // The counter shows a one-based position. For example, position 2 of 5 reads
                    // "3/5", with a minimum width of 120dp.
                    if (mHeaderView != null && mHeaderView.findViewById(R.id.rate_indicator_textView) instanceof TextView) {
                        ((TextView) mHeaderView.findViewById(R.id.rate_indicator_textView)).setMinWidth(DisplayUtil.dpToPx(120));
                        mHeaderView.findViewById(R.id.rate_indicator_textView).setVisibility(VISIBLE);
                        ((TextView) mHeaderView.findViewById(R.id.rate_indicator_textView)).setText(String.format("%d/%d", position + 1, size));
                    }
                }
            }
        }
    }

    /**
     * 更新voiceBtn显示
     */
    protected void updateVoiceBtn(int visibility,String type,boolean isMuted,boolean isPlaying){
        // The more icon follows the given visibility directly.
        if (moreIcon != null) {
            moreIcon.setVisibility(visibility);
        }
        if (voiceBtn != null ) {
            // The voice button appears only for a "VIDEO" page (ignoring case) that the adapter
            // reports as not muted and playing. Every other case hides it.
            if("VIDEO".equalsIgnoreCase(type) && isMuted == false && isPlaying){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voiceBtn.getLayoutParams();
                if (layoutParams != null) {
                    // The right margin is 56dp while the more icon is visible and 12dp when it is
                    // GONE.
                    int margin = (visibility == GONE) ? DisplayUtil.dpToPx(12) : DisplayUtil.dpToPx(56);
                    layoutParams.setMargins(0, 0, margin, 0);
                    voiceBtn.setLayoutParams(layoutParams);
                    voiceBtn.setVisibility(VISIBLE);
                }
            }else{
                voiceBtn.setVisibility(GONE);
            }
        }
    }

    /**
     * Header params are top-aligned. Passing 0,0 selects full width with wrapped height.
     */
    public ViewGroup.LayoutParams getHeaderViewLayoutParams(int Width, int height) {
        return getViewLayoutParams(ALIGN_PARENT_TOP, Width, height);
    }

    private View getFootView() {
        View view = View.inflate(mContext, R.layout.common_footer_view, null);

        return view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       return super.onTouchEvent(event);
    }

    /**
     * Builds RelativeLayout params aligned by the given rule. A zero width or height gives
     * MATCH_PARENT by WRAP_CONTENT, and otherwise the exact rendered size is used.
     */
    public ViewGroup.LayoutParams getViewLayoutParams(int alignTop, int Width, int height) {
        RelativeLayout.LayoutParams params;
        if (Width == 0 || height == 0) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new RelativeLayout.LayoutParams(Width, height);
        }
        // The rule verb is the alignment constant itself, such as ALIGN_PARENT_TOP or
        // ALIGN_PARENT_BOTTOM.
        params.addRule(alignTop);

        // From API 27 on, a top margin is added for both header and footer params. It is the
        // cutout height when a cutout is reported and that height is nonzero, and the status bar
        // height otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            //适配刘海屏
            if(DisplayUtil.hasDisplayCutout(getContext(), getRootWindowInsets())){
                int marginTop = DisplayUtil.getDisplayCutoutHeight(getContext(), getRootWindowInsets());
                if (marginTop == 0) {
                    marginTop = DisplayUtil.getStatusBarHeight(getContext());
                }
                params.topMargin = marginTop;
            }else{
                params.topMargin = DisplayUtil.getStatusBarHeight(getContext());
            }
        }
        return params;
    }

    /**
     * Footer params are bottom-aligned and share the top-margin logic of getViewLayoutParams.
     */
    public ViewGroup.LayoutParams getFootViewLayoutParams(int Width, int height) {
        return getViewLayoutParams(ALIGN_PARENT_BOTTOM, Width, height);
    }

    /**
     * Page click handling is delegated to the adapter's item listener.
     */
    public void setOnClickViewListener(OnClickListener  listener) {
        if (commonPagerAdapter != null) {
            commonPagerAdapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Switches the default overlays at once. INVISIBLE keeps their layout space, unlike GONE.
     */
    public void setViewVisible(boolean isClickHide) {
        this.isClickHide = isClickHide;
        if(mHeaderView != null) {
            mHeaderView.setVisibility(this.isClickHide ? INVISIBLE : VISIBLE);
        }
        if(mFooterView != null) {
            mFooterView.setVisibility(!this.isClickHide ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Animated version of setViewVisible. Visibility flags are not changed, only translation and
     * alpha.
     */
    public void setViewVisibleWithAnimation(boolean isClickHide) {
        this.isClickHide = isClickHide;
        doHeaderFooterAnimation(this.isClickHide);
    }

    /**
     * Slides the default overlays off or onto the screen by their own heights. The header moves
     * upward and the footer downward. Translation runs 300ms and alpha 200ms, started together.
     * For example, showing a 120px header animates translationY from -120 to 0 and alpha from 0 to
     * 1.
     */
    private void doHeaderFooterAnimation(boolean isClickHide) {
        ObjectAnimator headerTransObjAnim = null;
        ObjectAnimator footerTransObjAnim = null;
        ObjectAnimator headerAlphaObjAnim = null;
        ObjectAnimator footerAlphaObjAnim = null;
        float startXY;
        float endXY;
        float startAlpha;
        float endAlpha;
        AnimatorSet set = new AnimatorSet();
        if(mHeaderView != null) {
            float distance = mHeaderView.getHeight();
            startXY = -distance;
            endXY = 0;
            startAlpha = 0;
            endAlpha = 1.0f;
            // Hiding reverses the direction and fades out. A view that has not been laid out has
            // height 0 and only fades.
            if(isClickHide) {
                startXY = 0;
                endXY = -distance;
                startAlpha = 1.0f;
                endAlpha = 0;
            }
            headerTransObjAnim = ObjectAnimator.ofFloat(mHeaderView, "translationY", startXY, endXY);
            headerTransObjAnim.setDuration(300);

            headerAlphaObjAnim = ObjectAnimator.ofFloat(mHeaderView, "alpha", startAlpha, endAlpha);
            headerAlphaObjAnim.setDuration(200);
            // play().with() runs each view's translation and fade together. When both views are
            // null, the empty set is started.
            set.play(headerTransObjAnim).with(headerAlphaObjAnim);
        }
        if(mFooterView != null) {
            float distance = mFooterView.getHeight();
            startXY = distance;
            endXY = 0;
            startAlpha = 0;
            endAlpha = 1.0f;
            if(isClickHide) {
                startXY = 0;
                endXY = distance;
                startAlpha = 1.0f;
                endAlpha = 0;
            }
            footerTransObjAnim = ObjectAnimator.ofFloat(mFooterView, "translationY", startXY, endXY);
            footerTransObjAnim.setDuration(300);

            footerAlphaObjAnim = ObjectAnimator.ofFloat(mFooterView, "alpha", startAlpha, endAlpha);
            footerAlphaObjAnim.setDuration(200);
            set.play(footerTransObjAnim).with(footerAlphaObjAnim);
        }
        // The header and footer pairs are in the same set and start at the same time.
        set.start();
    }

    /**
     * Replaces the ViewPager's private mScroller by reflection with a FixedSpeedScroller. If the
     * field is missing or cannot be set, the exception is printed and the pager keeps its own
     * scroller.
     */
    public void setViewPagerScrollSpeed() {
        Field field;
        try {
            field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            fixedSpeedScroller = new FixedSpeedScroller(mViewPager.getContext());
            field.set(mViewPager, fixedSpeedScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Footer counterpart of updateHeaderView. It uses the page's "footerUrl" or the fallback, and
     * rebuilds the Weex footer on every call. The default footer is left untouched and size is not
     * used.
     */
    private void updateFooterView(int position, int size) {

        if(jsonArray != null) {
            if (position >= jsonArray.size()) {
                return;
            }
            JSONObject data = jsonArray.getJSONObject(position);
            if (data != null) {
                // Tag for Weex footers only, separate from FOOTVIEW_TAG, so the default footer is
                // never removed here.
                final String FOOTVIEW_TAG_RENDER = "FOOTVIEW_TAG_RENDER";
                String footerUrl = !TextUtils.isEmpty(data.getString("footerUrl")) ? data.getString("footerUrl") : mFooterUrl;
                if (!TextUtils.isEmpty(footerUrl)) {
                    // The previous instance and container are discarded before a new pair is
                    // built.
                    if (footerWXSDKInstance != null) {
                        footerWXSDKInstance.d();
                        footerWXSDKInstance = null;
                    }
                    footerWXSDKInstance = new WXSDKInstance(mContext);
                    if (footerRender != null) {
                        footerRender.removeAllViews();
                    }
                    footerRender = new RenderContainer(mContext);

                    JSONObject jsonObject = data.getJSONObject("bizData");
                    final String bizData;
                    if (jsonObject != null) {
                        JSONObject json = new JSONObject();
                        json.put("bizData", jsonObject);
                        bizData = json.toJSONString();
                    } else {
                        bizData = "";
                    }
                    final int index = position;
                    createWeexView(footerWXSDKInstance, footerRender, index, "PicPreview", footerUrl, bizData, new WeexRenderCallback() {
                        @Override
                        public void onWeexViewRendered(WXSDKInstance WXSDKInstance, View view, int position, int Width, int height) {
                            // The same stale-position check as the header keeps footers of pages
                            // the user has left from being added.
                            if(mCurrentIndex == position) {
                                View oldFooterView = findViewWithTag(FOOTVIEW_TAG_RENDER);
                                if (oldFooterView != null) {
                                    removeView(oldFooterView);
                                }
                                view.setTag(FOOTVIEW_TAG_RENDER);
                                addView(view, getFootViewLayoutParams(Width,height));
                            }
                        }
                    });
                } else {
                    // Without a URL, any Weex footer from an earlier page is removed.
                    View weexView = findViewWithTag(FOOTVIEW_TAG_RENDER);
                    if (weexView != null) {
                        removeView(weexView);
                    }
                }
            }
        }
    }

    /**
     * Attaches the container to the instance and registers a listener that reports only successful
     * renders. The view, size and captured position then go to the callback. Exceptions and
     * refreshes are not reported, so a failed render simply adds no overlay.
     */
    private void createWeexView(WXSDKInstance instance, final RenderContainer container, final int position, String type, String url, String initData, final WeexRenderCallback callback) {
        Map<String, Object> optional = new HashMap<String, Object>();
        optional.put("bundleUrl", url);
        instance.setRenderContainer(container);
        instance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance WXSDKInstance, View view) {

            }

            @Override
            public void onRenderSuccess(WXSDKInstance WXSDKInstance, int Width, int height) {
                // The container is passed on instead of the view the instance creates, so the
                // overlay added to the layout is always the container.
                callback.onWeexViewRendered( WXSDKInstance, container, position, Width, height);
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance WXSDKInstance, int Width, int height) {

            }

            @Override
            public void onException(WXSDKInstance WXSDKInstance, String s, String s1) {

            }
        });
        instance.a(type, url, optional, initData, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Releases both Weex instances and their containers and the adapter's video. It does not
     * unregister from EventCenter, which happens on detach.
     */
    public void destroy() {
        if(headerWXSDKInstance != null) {
            headerWXSDKInstance.d();
            headerWXSDKInstance = null;
        }
        if(headerRender != null) {
            headerRender.removeAllViews();
            headerRender = null;
        }
        if(commonPagerAdapter != null) {
            commonPagerAdapter.releaseVideo();
        }
        if(footerWXSDKInstance != null) {
            footerWXSDKInstance.d();
            footerWXSDKInstance = null;
        }
        if(footerRender != null) {
            footerRender.removeAllViews();
            footerRender = null;
        }
    }
}

/*
 * Shows one page of a media preview pager: either a zoomable picture or a video poster with a play
 * button, chosen by the type string. The owner first passes the page's JSON, its index, the
 * clicked index and two maps shared between pages through setData, then calls initView, which
 * reads that state to pick the picture or video path. For videos, the poster load computes a
 * fit-to-screen size, caches it as "width:height" in sizeInPos under the page index, and may start
 * playback once through RateVideoPreviewManager, recording a Play track event. Vertical drags
 * beyond the touch slop are reported to a TranslationListener as a fading progress value, and
 * finishing the slide closes the hosting preview activity.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.RateVideoPreviewManager;
import com.taobao.detail.rate.RateViewPagerActivity;
import com.taobao.detail.rate.model.BaseVideoInfo;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.component.TBProgressBar;
import com.taobao.uikit.feature.features.ImageSaveFeature;

import java.util.HashMap;

import app.bravevel.ImageSuccListener;
import app.bravevel.ImageEvent;
import app.bravevel.ImageSuccessEvent;

public class PageViewItemLayout extends SlideFrameLayout {
    
    /**
     * Minimum vertical drag, in pixels, before a slide may start.
     */
    private float mTouchSlop;
    
    private Context mContext;
    
    private SlideHandler mSlideHandler;
    
    /**
     * 播放按钮
     */
    private ImageView playButton;
    
    /**
     * 大图加载等待进度
     */
    private TBProgressBar progressBar;
    
    /**
     * 视频和图片（预览使用）
     */
    private PhotoView photoView;
    
    /**
     * 视频组件的容器，播放窗口
     */
    private View videoLayout;
    
    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener;
    
    /**
     * 页面名字
     */
    private String pageName;
    
    /**
     * 当前页面视频数据
     */
    private JSONArray dataList;
    
    /**
     * 当前页面数据
     */
    private JSONObject data;
    
    /**
     * 当前点击页面号
     */
    private int currentPositon = 0;
    
    /**
     * 当前页码号
     */
    private int position = 0;
    
    /**
     * 屏幕宽度
     */
    private int screenWidth = DisplayUtil.getScreenWidth();
    
    /**
     * 屏幕高度
     */
    private int screenHeight = DisplayUtil.getScreenHeight();
    
    /**
     * 缓存宽高
     */
    private HashMap<Integer, String> sizeInPos = new HashMap<Integer, String>();
    
    /**
     * 是否需要播放
     */
    private HashMap<Integer, Boolean> needPlay = new HashMap<Integer, Boolean>();
    
    /**
     * 当前页面的类型
     */
    private String mType;
    
    /**
     * No method here changes it, so the isAuto flag of an automatic play reflects only whether the
     * network is wifi.
     */
    private boolean isAutoPlay = true;
    
    public PageViewItemLayout(Context context) {
        super(context);
        init(context);
    }
    
    public PageViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public PageViewItemLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * Total page count supplied by setData; getVideoInfo reads dataList only for positions below
     * it.
     */
    private int count;
    
    /**
     * 返回总数
     */
    public int getCount() {
        return count;
    }
    
    /**
     * Parses the "video" string of the entry at position into BaseVideoInfo. Returns null when the
     * position is not below count, or when the entry or its field is absent.
     */
    public BaseVideoInfo getVideoInfo(int position) {
        if ((position < getCount())) {
            JSONObject object = dataList.getJSONObject(position);
            if (object != null) {
                String videoString = object.getString("video");
                if (videoString != null) {
                    return JSON.parseObject(videoString, BaseVideoInfo.class);
                }
            }
        }
        return null;
    }
    
    private String getPageName() {
        return pageName;
    }
    
    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    
    /**
     * 设置加载数据
     */
    public void setData(String pageName, JSONArray arrayList, JSONObject data, int currentPositon,
                        int position, int count, String type, HashMap<Integer, String> sizeInPos,
                        HashMap<Integer, Boolean> needPlay, RateVideoPreviewManager manager) {
        // Only stores references. The two maps are shared with the caller, so sizes and play flags
        // written by one page are visible to every page using the same maps. initView must run
        // afterwards because it reads these fields.
        this.pageName = pageName;
        this.dataList = arrayList;
        this.data = data;
        this.currentPositon = currentPositon;
        this.position = position;
        this.mType = type;
        this.sizeInPos = sizeInPos;
        this.needPlay = needPlay;
        this.count = count;
        this.rateVideoPreviewManager = manager;
    }
    
    /**
     * Inflating with this as the root attaches the layout and returns the root, so this is the
     * page layout itself.
     */
    public View getView() {
        return videoLayout;
    }
    
    /**
     * Inflates the preview layout into this view, starts with the play button hidden, and installs
     * the slide handler that feeds the TranslationListener.
     */
    private void init(Context context) {
        mContext = context;
        mTouchSlop = ViewConfiguration.get(mContext)
            .getScaledTouchSlop();
        
        videoLayout = LayoutInflater.from(context).inflate(R.layout.rate_preview_video_layout, this);
        photoView = (PhotoView) videoLayout.findViewById(R.id.rate_image_preview);
        playButton = (ImageView) videoLayout.findViewById(R.id.rate_video_btn);
        progressBar = (TBProgressBar) videoLayout.findViewById(R.id.rate_loading_progress);
        playButton.setVisibility(GONE);
        
        setScaleEnabled(true);
        setUpSlideEnabled(true);
        mSlideHandler = new SlideHandler() {
            @Override
            public boolean canSlide(float distanceX, float distanceY) {
                // Video pages can slide whenever the drag passes the slop; picture pages only
                // while not zoomed. onSlideStart is called each time this check passes.
                boolean b = Math.abs(distanceY) > mTouchSlop && ("VIDEO".equalsIgnoreCase(mType)|| !photoView.isScaled());
                if (b && (null != translationListener)) {
                    translationListener.onSlideStart();
                }
                return b;
            }
            
            @Override
            public void onSlideEnd(float offsetX, float offsetY, int distance) {
                if (null != translationListener) {
                    translationListener.onSlideFinish();
                }
            }
            
            @Override
            public void onSlideProgress(float offsetY) {
                // Maps the downward offset to fade progress: 200 px gives 0.5, and 380 px gives
                // 0.05, which is clamped to 0.1. Upward drags are not reported.
                float degree = offsetY / 400;
                if (degree < 0) {
                    return;
                }
                
                if (null != translationListener) {
                    translationListener.onSlideTranslate(1.0f - degree < 0.1f ? 0.1f : 1.0f - degree, offsetY);
                }
            }
        };
        setSlideHandler(mSlideHandler);
    }
    
    public void setTranslationListener(TranslationListener translationListener) {
        this.translationListener = translationListener;
    }
    
    private TranslationListener translationListener;  //移动事件
    
    /**
     * Chooses the set-up path by comparing type with "VIDEO", ignoring case; any other value,
     * including null, takes the picture path.
     */
    public void initView() {
        //视频类型
        if ("VIDEO".equalsIgnoreCase(mType)) {
            initVideoView();
        } else {
            initPhotoView();
        }
    }
    
    private void initPhotoView() {
        photoView.setVisibility(VISIBLE);
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.disableRotate();
        // A long press on the photo is forwarded to an ImageSaveFeature by passing it the touch
        // event and then the long-click call, in that order.
        final ImageSaveFeature imageSaveFeature = new ImageSaveFeature();
        photoView.addFeature(imageSaveFeature);
        photoView.setOnPhotoViewLongClickLisenter(new PhotoView.PhotoViewLongClickListener() {
            public void onLongClick(View view, MotionEvent motionEvent) {
                imageSaveFeature.beforeOnTouchEvent(motionEvent);
                imageSaveFeature.beforePerformLongClick();
            }
        });
        photoView.setLongClickable(true);
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        
        // The URL comes from pic.picUrl and falls back to the top-level picUrl when empty;
        // backgroundColor is read only from pic.
        JSONObject picObject = data.getJSONObject("pic");
        
        String url = "";
        String bgColor = null;
        if (picObject != null) {
            url = picObject.getString("picUrl");
            if (picObject.containsKey("backgroundColor")) {
                bgColor = picObject.getString("backgroundColor");
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = data.getString("picUrl");
        }
        // GIF URLs skip the auto-size step unless DisplayUtil allows it; every other URL keeps
        // auto-size on.
        if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
            if (DisplayUtil.shouldAutoSizeGif()) {
                photoView.setSkipAutoSize(false);
            } else {
                photoView.setSkipAutoSize(true);
            }
        } else {
            photoView.setSkipAutoSize(false);
        }
        final String bgColor1 = bgColor;
        photoView.succListener(new ImageSuccListener() {
            @Override
            public boolean onHappen(ImageEvent imageEvent) {
                
                return handleSuccess((ImageSuccessEvent)imageEvent);
            }
            
            // Hides the spinner. With a background color, it paints that color into a new bitmap
            // of the same size and config and draws the image over it, so transparent parts show
            // the color. Color.parseColor throws IllegalArgumentException for a string it cannot
            // parse.
            public boolean handleSuccess(ImageSuccessEvent evt) {
                if (evt != null) {
                    
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    BitmapDrawable drawable = evt.getDrawable();
                    if (drawable != null && photoView != null) {
                        if (!TextUtils.isEmpty(bgColor1)) {
                            Bitmap originalBitmap = drawable.getBitmap();
                            Bitmap targetBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                                originalBitmap.getHeight(),
                                originalBitmap.getConfig()); //属性是由原图决定的
                            Canvas canvas = new Canvas(targetBitmap);
                            canvas.drawColor(Color.parseColor(bgColor1));//先画个背景色
                            canvas.drawBitmap(originalBitmap, 0, 0, null);
                            photoView.setImageBitmap(targetBitmap);
                        } else {
                            photoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    
                }
                return false;
            }
        });
        // The spinner is shown before the load starts and hidden by the success listener.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Accessibility label that uses the 1-based page number.
        photoView.setContentDescription(String.format("第%d张图片",(position+1)));
        photoView.setImageUrl(url);
    }
    
    /**
     * 初始化视频视图
     */
    private void initVideoView() {
        // Null when the entry has no video field; the play click checks for that.
        final BaseVideoInfo videoInfo = getVideoInfo(position);
        photoView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.disableRotate();
        // Manual play uses the size cached by this page's poster load, or a screenWidth square if
        // none is cached; a cached "960:1920" gives width 960 and height 1920.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoInfo != null) {
                    JSONObject object = data;
                    int finalWidth = screenWidth;
                    int finalHeight = screenWidth;
                    if (sizeInPos != null) {
                        String widthAndHeightString = sizeInPos.get(position);
                        if (!TextUtils.isEmpty(widthAndHeightString)) {
                            //若已缓存 获取窗口的尺寸
                            String[] s = widthAndHeightString.split(":");
                            if (s != null && s.length == 2) {
                                finalWidth = Integer.valueOf(s[0]);
                                finalHeight = Integer.valueOf(s[1]);
                            }
                        }
                    }
                    // The track parameters are the page's own data object, so the isAuto and
                    // isVideo edits below change the caller's JSON.
                    boolean result = rateVideoPreviewManager.setTrackParams(object).playVideo((ViewGroup)videoLayout,
                        videoInfo, position, finalWidth, finalHeight, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onClickListener != null) {
                                    onClickListener.onClick(v);
                                }
                            }
                        });
                    if (result) {
                        object.put("isAuto", false);
                        object.remove("isVideo");
                        RateTrackUtil.track(getPageName(), "Play", object);
                    }
                }
            }
        });
        
        videoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        // Applies a color filter in OVERLAY mode to the poster.
        photoView.setColorFilter(Color.parseColor("#66000000"),
            PorterDuff.Mode.OVERLAY);
        photoView.succListener(new ImageSuccListener() {
            @Override
            public boolean onHappen(ImageEvent imageEvent) {
                return handleSuccess((ImageSuccessEvent)imageEvent);
            }
            
            // Skips placeholder images, so the size is computed only from the real poster.
            public boolean handleSuccess(ImageSuccessEvent evt) {
                BitmapDrawable drawable = evt.getDrawable();
                if (drawable != null && !evt.isPlaceholder()) {
                    //得到图片的宽高
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    // Fits the poster to the screen: a 1000x500 poster on a screen 1080 px wide
                    // gives 1080x540, and a 500x1000 poster on a screen 1920 px tall gives
                    // 960x1920. Integer division rounds down.
                    int finalHeight = screenHeight;
                    int finalWidth = screenWidth;
                    //计算上下屏边距
                    if (drawableWidth >= drawableHeight && drawableWidth > 0) {
                        //宽 ≥ 高
                        finalHeight = drawableHeight * screenWidth / drawableWidth;
                        finalWidth = screenWidth;
                    } else {
                        //宽 〈 高
                        finalWidth = drawableWidth * screenHeight / drawableHeight;
                        finalHeight = screenHeight;
                    }
                    //加载后得到窗口的宽高
                    sizeInPos.put(position, finalWidth + ":" + finalHeight);
                    //页面的点击位置等于当前页面位置 且 needplay为true
                    if (currentPositon == position && needPlay != null && needPlay.get(position) != null && Boolean.TRUE.equals(needPlay.get(position))) {
                        // The flag is cleared before playing, so a later reload of the poster does
                        // not start the video again; only the page equal to currentPositon
                        // auto-plays.
                        needPlay.put(position, false);
                        
                        // The network type is compared with "wifi"; an empty or any other value
                        // counts as not wifi.
                        String netType = android.taobao.util.NetworkUtil.getNetworkType(Globals
                            .getApplication());
                        //是否是wifi
                        boolean isWifi = !TextUtils.isEmpty(netType)
                            && netType.equals("wifi");
                        final BaseVideoInfo videoInfo = getVideoInfo(position);
                        View buttonPlay = videoLayout;
                        if (videoInfo != null && buttonPlay instanceof ViewGroup) {
                            JSONObject object = data;
                            //执行播放
                            
                            playVideo(position, isWifi, videoInfo,
                                (ViewGroup)buttonPlay, object, finalWidth,
                                finalHeight);
                        }
                    }
                }
                return true;
            }
        }).setImageUrl(videoInfo.getPicUrl());
    }
    
    /**
     * Inside RateViewPagerActivity, the whole preview closes with its animation; elsewhere the
     * base slide finish runs.
     */
    @Override
    public void finish(float velocityX, float velocityY) {
        if (mContext instanceof RateViewPagerActivity) {
            ((RateViewPagerActivity)mContext).dismissWithAnimation();
        } else {
            super.finish(velocityX, velocityY);
        }
    }
    
    /**
     * 移动时监听事件
     */
    public interface TranslationListener {
        /**
         * Called each time the slide check passes.
         */
        public void onSlideStart();
        
        /**
         * @param value 渐变消失（1 - 0.1）
         * @param offsetY 移动值
         */
        public void onSlideTranslate(float value, float offsetY);
        
        /**
         * Called when the slide ends, whatever the distance.
         */
        public void onSlideFinish();
    }
    
    /**
     * Changes which page may auto-play when its poster finishes loading.
     */
    public void setCurrentItem(int item) {
        currentPositon = item;
    }
    
    /**
     * 视频预览管理
     */
    private RateVideoPreviewManager rateVideoPreviewManager;
    
    /**
     * Starts playback through the manager at the given size, then records a Play event. isAuto is
     * true only when isAutoPlay and wifi both hold, and isVideo is removed from the record first.
     * Unlike the manual path, the event is tracked whatever playVideo returns.
     */
    private void playVideo(int position, boolean isWifi, BaseVideoInfo videoInfo, ViewGroup videoGroup, JSONObject recode, int finalWidth, int finalHeight) {
        rateVideoPreviewManager.setTrackParams(recode).playVideo(videoGroup, videoInfo,
            position, finalWidth, finalHeight, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        
        //是否自动播放
        if (isAutoPlay && isWifi) {
            recode.put("isAuto", true);
        } else {
            recode.put("isAuto", false);
        }
        recode.remove("isVideo");
        RateTrackUtil.track(getPageName(),"Play",recode);
    }
    
}

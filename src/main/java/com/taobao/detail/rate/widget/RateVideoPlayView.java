/*
 * Wraps a TaoLiveVideoView in an inflated layout along with a mute button, a linear progress bar
 * and a circular loading spinner, and offers chainable setters that pass straight through to the
 * player. Every constructor runs init, which wires the player's listeners and a PlayerController;
 * the controller's progress callback drives the bar. The spinner is shown from the surface
 * callback and hidden when playback starts, which is also when the bar's max becomes the duration.
 * Cover images are fetched asynchronously and can resize the player to the image's aspect ratio.
 * After destroy the player field is null, so the player-forwarding calls skip their work.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.bravevel.ImageEvent;
import app.bravevel.ImageSuccListener;
import app.bravevel.ImageSuccessEvent;

import com.taobao.detail.rate.R;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.tao.Globals;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.c;
import com.taobao.uikit.extend.component.TBCircularProgress;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * init dereferences the mute button and the player right after lookup, so
 * R.layout.rate_video_view_layout must contain both views with the ids used there.
 */
public class RateVideoPlayView extends RelativeLayout {

    /**
     * Used for inflation and for building the PlayerController and ControllerHolder in init.
     */
    private Context       mContext;
    private TaoLiveVideoView taoLiveVideoView;
    private ProgressBar   videoProgress;
    private ImageView     rate_video_mute;
    private TBCircularProgress tbCircularProgress;
    /**
     * Holds the last path given to setVideoPath, even when no player exists; release clears it
     * back to null.
     */
    private String        videoPath;
    /**
     * Cached muted state; the mute button toggles from this value rather than by asking the
     * player.
     */
    private boolean       videoMute = false;
    private WindowFocusChangedListener windowFocusChangedListener;
    private NotifyMuteChangedListener  notifyMuteChangedListener;
    private PlayerController           videoPlayerController;
    private ControllerHolder controllerHolder;

    public interface NotifyMuteChangedListener {
    }

    public interface WindowFocusChangedListener {
    }

    /**
     * Each constructor stores the context before calling init, because init inflates the layout
     * with it.
     */
    public RateVideoPlayView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public RateVideoPlayView(Context context, AttributeSet attrs) {
        // Passing 0 as the default style attribute gives the same result as the three-argument
        // form called with 0.
        super(context, attrs, 0);
        this.mContext = context;
        init();
    }

    public RateVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * The four-argument super constructor exists only from API 21, which is why the annotation is
     * needed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RateVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    /**
     * The layout must be inflated into this view before the findViewById lookups, or every lookup
     * returns null.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.rate_video_view_layout, this);
        taoLiveVideoView = (TaoLiveVideoView) findViewById(R.id.rate_taolivevideview);
        rate_video_mute = (ImageView) findViewById(R.id.rate_video_mute);
        videoProgress = (ProgressBar) findViewById(R.id.rate_video_progress);
        tbCircularProgress = findViewById(R.id.rate_video_loading_progress);
        // A press flips the cached flag. Unmuting also hides the button, so once the video is
        // unmuted the button stays hidden until setMuteVisible shows it again.
        rate_video_mute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMute(!videoMute);
                if (!videoMute) {
                    rate_video_mute.setVisibility(GONE);
                }
                if (null !=  notifyMuteChangedListener) {
                    NotifyMuteChangedListener listener = notifyMuteChangedListener;
                    boolean mute = videoMute;
                }
            }
        });

        // Applies the default config from initVideoConfig; setVideoConfig can later call
        // initConfig again with a different one.
        taoLiveVideoView.initConfig(initVideoConfig());
        taoLiveVideoView.registerOnStartListener(startListener);
        taoLiveVideoView.registerOnCompletionListener(completionListener);
        taoLiveVideoView.registerOnErrorListener(errorListener);
        taoLiveVideoView.registerOnPreparedListener(preparedListener);
        taoLiveVideoView.registerOnPauseListener(pauseListener);
        taoLiveVideoView.setSurfaceListener(surfaceListener);
        taoLiveVideoView.registerOnInfoListener(onInfoListener);
        // The controller wraps the same player; the callback set below receives progress values
        // that go straight into the bar's primary progress.
        videoPlayerController = new PlayerController(mContext, taoLiveVideoView);
        controllerHolder = new ControllerHolder(mContext);
        videoPlayerController.setControllerHolder(controllerHolder);
        videoPlayerController.setPlayProgressListener(new PlayerController.a_2() {
            @Override
            public void a(int i) {
                videoProgress.setProgress(i);
                // The secondary progress is the buffer percentage scaled by 1.1. For example, 50
                // percent buffered gives 55 percent of the bar's max. The bar's max is the duration,
                // which onStart sets.
                videoProgress.setSecondaryProgress((int) (1.1f * taoLiveVideoView.getBufferPercentage() / 100f * videoProgress.getMax()));
            }
        });
    }

    /**
     * The null check covers a layout that lacks the spinner view; hideLoading uses the same guard.
     */
    private void showLoading() {
        if (tbCircularProgress != null) {
            tbCircularProgress.setVisibility(VISIBLE);
        }
    }

    private void hideLoading() {
        if (tbCircularProgress != null) {
            tbCircularProgress.setVisibility(GONE);
        }
    }
    /**
     * The player fires this surface callback, which only shows the spinner; startListener hides it
     * again once playback begins.
     */
    private TaoLiveVideoView.c surfaceListener = new TaoLiveVideoView.c() {
        @Override
        public void a() {
                showLoading();
        }
    };

    /**
     *  以正方形尺寸居中显示视频
     * @param width 正方形的边长
     */
    public void setWidth(int width) {
        // Fresh params replace any existing ones, so margins or rules set on the player earlier
        // are lost; only CENTER_IN_PARENT is added back.
        if (taoLiveVideoView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            layoutParams.addRule(CENTER_IN_PARENT);
            taoLiveVideoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same as the square form but with separate sizes; setVideoCoverImg with resizing calls it
     * with a size derived from the cover's aspect ratio.
     */
    public void setWidth(int width, int height) {
        if (taoLiveVideoView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(CENTER_IN_PARENT);
            taoLiveVideoView.setLayoutParams(layoutParams);
        }
    }

    public TaoLiveVideoView getTaoLiveVideoView() {
        return taoLiveVideoView;
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
    }

    /**
     * Only the constructor argument and these three fields are set; init hands the result to the
     * player once.
     */
    private c initVideoConfig() {
        c videoConfig = new c("trade_rate");
        videoConfig.a = 1;
        videoConfig.c = 1;
        videoConfig.b = 2;
        return videoConfig;
    }

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
        }
    };

    /**
     * Forwards the error to the optional listener from setErrorListener and returns false whether
     * or not a listener is set.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (null != onErrorListener) {
                onErrorListener.onError(mp, what, extra);
            }
            return false;
        }
    };

    /**
     * Set through setErrorListener; while it is null, errors go no further than this view.
     */
    private IMediaPlayer.OnErrorListener onErrorListener;

    public void setErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        this.onErrorListener = errorListener;
    }

    /**
     * Returns false once destroy has cleared the player.
     */
    public boolean isPlaying() {
        if (null != taoLiveVideoView) {
            return taoLiveVideoView.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Starts at 1 and is overwritten with the player's duration on every playback start.
     */
    private int duration = 1;

    /**
     * On start the spinner is hidden, the external start listener runs, and the bar's max becomes
     * the duration, so controller progress values fill the bar in proportion to the play position.
     */
    private TaoLiveVideoView.b startListener = new TaoLiveVideoView.b() {
        @Override
        public void onStart(IMediaPlayer mp) {
            hideLoading();
            duration = taoLiveVideoView.getDuration();
            if (null != onStartListener) {
                onStartListener.onStart(mp);
            }
            duration = taoLiveVideoView.getDuration();
            if (videoProgress != null) {
                videoProgress.setMax(duration);
            }

        }
    };

    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, long l, long l1, long l2, Object o) {
            return false;
        }
    };

    /**
     * Optional external listener set by setStartListener and called from startListener.
     */
    private TaoLiveVideoView.b onStartListener;

    public void setStartListener(TaoLiveVideoView.b startListener) {
        this.onStartListener = startListener;
    }

    private TaoLiveVideoView.a_2 pauseListener = new TaoLiveVideoView.a_2() {

        @Override
        public void onPause(IMediaPlayer mp) {

        }
    };

    /**
     * Replaces the default config from initVideoConfig on the existing player and returns this for
     * chaining, like the other setters.
     */
    public RateVideoPlayView setVideoConfig(c videoConfig) {
        if (null != taoLiveVideoView) {
            taoLiveVideoView.initConfig(videoConfig);
        }
        return this;
    }

    public RateVideoPlayView setVideoLooping(boolean loop) {
        if (null != taoLiveVideoView) {
            taoLiveVideoView.setLooping(loop);
        }
        return this;
    }

    /**
     * The assignment sits inside the null check, so after destroy the cached flag keeps its last
     * value.
     */
    public RateVideoPlayView setVideoMute(boolean mute) {
        if (null != taoLiveVideoView) {
            videoMute = mute;
            taoLiveVideoView.setMuted(videoMute);
        }
        return this;
    }

    public RateVideoPlayView setMuteVisible(boolean muteVisible) {
        if (null != rate_video_mute) {
            rate_video_mute.setVisibility(muteVisible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * Sets the right and bottom margins and clears left and top; the cast expects the button to be
     * a direct child of this RelativeLayout, which the inflation in init arranges.
     */
    private void updateMuteButtonPosition(int right, int bottom) {
        if (rate_video_mute != null) {
            LayoutParams layoutParams = (LayoutParams) rate_video_mute.getLayoutParams();
            layoutParams.setMargins(0, 0, right, bottom);
            rate_video_mute.setLayoutParams(layoutParams);
        }
    }

    public RateVideoPlayView setProgressBarVisible(boolean progressBarVisible) {
        if (null != videoProgress) {
            videoProgress.setVisibility(progressBarVisible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * Passes the position to the player unchanged.
     */
    public RateVideoPlayView seekTo(int postion) {
        if (null != taoLiveVideoView) {
            taoLiveVideoView.seekTo(postion);
        }
        return this;
    }

    /**
     * Returns at once while the image loads. The callback skips intermediate results, tints the
     * final bitmap with an overlay colour filter and installs it as the cover. A null or empty
     * path does nothing.
     */
    public RateVideoPlayView setVideoCoverImg(final String imgPath) {
        if (!TextUtils.isEmpty(imgPath) && taoLiveVideoView != null) {
            com.taobao.phenix.intf.b.h().a(Globals.getApplication()).a(imgPath).succListener(new ImageSuccListener() {
                @Override
                public boolean onHappen(ImageEvent event) {
                    ImageSuccessEvent ise  = (ImageSuccessEvent)event;
                    BitmapDrawable bd = ise.getDrawable();
                    if (null != bd && !ise.isIntermediate()) {
                        bd.setColorFilter(Color.parseColor("#66000000"), PorterDuff.Mode.OVERLAY);
                        // Checked again because destroy may clear the field before the fetch
                        // finishes.
                        if (null != taoLiveVideoView) {
                            taoLiveVideoView.setCoverImg(bd, true);
                        }
                    }
                    return true;
                }
            }).fetch();
        }
        return this;
    }

    /**
     * Same fetch as the one-argument form; when needRezise is set, the final bitmap's intrinsic
     * size also resizes the player and moves the mute button.
     */
    public RateVideoPlayView setVideoCoverImg(final String imgPath, final boolean needRezise) {

        if (!TextUtils.isEmpty(imgPath) && taoLiveVideoView != null) {
            com.taobao.phenix.intf.b.h().a(Globals.getApplication()).a(imgPath).succListener(new ImageSuccListener() {
                @Override
                public boolean onHappen(ImageEvent event) {
                    ImageSuccessEvent ise = (ImageSuccessEvent) event;
                    BitmapDrawable bd = ise.getDrawable();
                    if (null != bd && !ise.isIntermediate()) {
                        bd.setColorFilter(Color.parseColor("#66000000"), PorterDuff.Mode.OVERLAY);
                        if (null != taoLiveVideoView) {
                            taoLiveVideoView.setCoverImg(bd, true);
                        }
                        int width = bd.getIntrinsicWidth();
                        int height = bd.getIntrinsicHeight();

                        // 宽不小于高时宽度铺满、高度按比例处理；否则高度铺满、宽度按比例处理。
                        if (needRezise) {
                            // A drawable whose width and height are both zero fails both
                            // conditions, so the player keeps its size.
                            if (width >= height && width > 0) {
                                // Example: a display width of 1080 and a 1600x900 image give a
                                // height of 1080*900/1600 = 607 after integer division; the mute
                                // button then gets the normal margin on both the right and the
                                // bottom.
                                int videoAbnormalHeight = DisplayUtil.getDisplayWidth() * height / width;
                                setWidth(DisplayUtil.getDisplayWidth(), videoAbnormalHeight);
                                int rate_video_mute_margin_bottom = (int) getResources().getDimension(R.dimen.rate_video_normal_margin_bottom);
                                updateMuteButtonPosition(rate_video_mute_margin_bottom, rate_video_mute_margin_bottom);
                            } else if (height > 0) {
                                // Example: a display height of 1920 and a 720x1280 image give a
                                // width of 720*1920/1280 = 1080; the button gets the normal right
                                // margin and the abnormal bottom margin.
                                int videoAbnormalWidth = width * DisplayUtil.getDisplayHeight() / height;
                                setWidth(videoAbnormalWidth, DisplayUtil.getDisplayHeight());
                                int rate_video_mute_margin_bottom = (int) getResources().getDimension(R.dimen.rate_video_normal_margin_bottom);
                                int rate_video_mute_margin_bottom_abnormal = (int) getResources().getDimension(R.dimen.rate_video_abnormal_margin_bottom);
                                updateMuteButtonPosition(rate_video_mute_margin_bottom, rate_video_mute_margin_bottom_abnormal);
                            }
                        }
                    }
                    return true;
                }
            }).fetch();
        }
        return this;
    }


    /**
     * The path is stored even without a player, so getVideoPath still returns it after destroy.
     */
    public RateVideoPlayView setVideoPath(String path) {
        if (null != taoLiveVideoView) {
            taoLiveVideoView.setVideoPath(path);
        }
        videoPath = path;
        return this;
    }

    /**
     * Passes the id, with null as the second argument, to the player's extra config.
     */
    public RateVideoPlayView setVideoId(String videoId) {
        if (null != taoLiveVideoView) {
            taoLiveVideoView.setExtraConfig(videoId, null);
        }
        return this;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Starts only when the player is not already playing, so a repeated call does not restart
     * playback.
     */
    public RateVideoPlayView start() {
        if (null != taoLiveVideoView) {
            if (!taoLiveVideoView.isPlaying()) {
                taoLiveVideoView.start();
            }
        }
        return this;
    }

    /**
     * Pauses only while the player is playing.
     */
    public RateVideoPlayView pause() {
        if (null != taoLiveVideoView) {
            if (taoLiveVideoView.isPlaying()) {
                taoLiveVideoView.pause();
            }
        }

        return this;
    }

    /**
     * Resets the stored path and the bar's progress before releasing. Unlike destroy, it leaves
     * the listeners registered and keeps the player field set.
     */
    public RateVideoPlayView release() {
        if (null != taoLiveVideoView) {
            videoPath = null;
            if (null != videoProgress) {
                videoProgress.setProgress(0);
            }
            taoLiveVideoView.release();
        }
        return this;
    }

    public RateVideoPlayView setNotifyMuteChangedListener(NotifyMuteChangedListener notifyMuteChangedListener) {
        this.notifyMuteChangedListener = notifyMuteChangedListener;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setWindowFocusChangedListener(WindowFocusChangedListener windowFocusChangedListener) {
        this.windowFocusChangedListener = windowFocusChangedListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

    }

    /**
     * Unregisters the six listeners that init registered with register calls, then releases the
     * player and nulls the field; after that, start, pause and the player setters do nothing.
     */
    public void destroy() {
        if (null != taoLiveVideoView) {
            taoLiveVideoView.unregisterOnCompletionListener(completionListener);
            taoLiveVideoView.unregisterOnStartListener(startListener);
            taoLiveVideoView.unregisterOnErrorListener(errorListener);
            taoLiveVideoView.unregisterOnPauseListener(pauseListener);
            taoLiveVideoView.unregisterOnPreparedListener(preparedListener);
            taoLiveVideoView.unregisterOnInfoListener(onInfoListener);
            taoLiveVideoView.release();
        }
        taoLiveVideoView = null;
    }
}

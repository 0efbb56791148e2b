/*
 * Configures and builds a video component for a rate entry. Each setVidAndCover overload creates a
 * fresh ay.a_2 builder from the Activity, passes it the video id, source, URL, business code,
 * sizes and a cover holder, and builds it into player. It then calls player.b() and player.a(0),
 * registers playerListener and keeps player.w() as the FrameLayout that getView returns. The other
 * methods act on player only when it is non-null, so they do nothing before the first setup. The
 * loadCover path fetches the cover image and later resizes player or builder to the image's aspect
 * ratio.
 */
package com.taobao.detail.rate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.an;
import com.taobao.avplayer.ay;
import com.taobao.avplayer.common.x;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2;
import com.taobao.detail.rate.model.BaseVideoInfo;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.phenix.intf.b;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.bravevel.ImageEvent;
import app.bravevel.ImageSuccListener;
import app.bravevel.ImageSuccessEvent;

/**
 * 视频播放组件
 *
 */
public class RateVideoPlayer {

    /**
     * Holds the FrameLayout cast from player.w() after each build; it is null until a
     * setVidAndCover overload runs, and getView returns it as is.
     */
    private FrameLayout container;

    /**
     * Instance built by the latest builder.a(); every public operation below checks it for null
     * first.
     */
    private ay player;
    /**
     * Builder of the latest setup, kept after the build so the loadCover callback can still size
     * it while player is null; release sets it to null.
     */
    private ay.a_2 builder;
    private Context context;

    private Listener listener;

    /**
     * Set from the setup arguments; setVideoUrl can replace it without touching builder or player.
     */
    private String videoUrl;

    private String videoId;

    /**
     * Uses the given width and height and a URL-loaded cover, and passes videoInfo.isMute() as the
     * first flag to builder.e, where the autoStart overloads pass autoStart.
     */
    public RateVideoPlayer setVidAndCover(
            final Activity activity,
            final BaseVideoInfo videoInfo,
            int width,
            int height) {
        this.context = activity;
        builder = new ay.a_2(activity);
        builder.e(videoInfo.isMute())
                .m(true)
                .g(true);

        // TextUtils.isEmpty is true for both null and "", so either one falls back to the literal
        // default; bizCode below follows the same rule.
        String videoSource = !TextUtils.isEmpty(videoInfo.getVideoSource()) ? videoInfo
                .getVideoSource() : "TBVideo";
        videoId = videoInfo.getVideoId();
        builder
                .b(videoId)
                .c(videoSource);

        builder.a(width);
        // 互动视频相关
        if (!TextUtils.isEmpty(videoInfo.getInteractiveId())) {
            // Long.valueOf throws NumberFormatException when the interactive id is not a decimal
            // long, and the exception leaves the method before player is built.
            builder.a(Long.valueOf(videoInfo.getInteractiveId()));
        }

        // UT params reach the builder only when present; a null value is skipped rather than
        // passed on.
        if (videoInfo.getUTParams() != null) {
            builder.a(videoInfo.getUTParams());
        }

        builder.b(height)
                .a(
                        DWVideoScreenType.NORMAL
                );

        // createCoverView hands the picture URL straight to the image view, so no resizing
        // follows, unlike the loadCover path.
        a_2 coverLayout = createCoverView(activity, videoInfo.getPicUrl());
        builder.a(coverLayout);
        builder.a(DWAspectRatio.DW_CENTER_CROP);
        builder.J(false);

        videoUrl = videoInfo.getVideoUrl();
        String bizCode = !TextUtils.isEmpty(videoInfo.getBizCode()) ? videoInfo
                .getBizCode() : "baobeipingjia";
        builder.a(videoUrl)
                .d(bizCode);

        builder.c(true);
        builder.n(true);
        builder.o(true);
        builder.r(true);
        builder.p(true);
        // The build comes only after every option is set; player.b(), player.a(0) and the listener
        // registration then act on the built instance.
        player = builder.a();
        player.b();
        player.a(0);
        player.a(playerListener);
        // The cast throws ClassCastException if player.w() returns anything other than a
        // FrameLayout.
        container = (FrameLayout) player.w();
        return this;

    }

    /**
     * Same steps as the width/height overload above, except that autoStart, not isMute(), goes to
     * builder.e.
     */
    public RateVideoPlayer setVidAndCover(
        final Activity activity,
        final BaseVideoInfo videoInfo,
        final boolean autoStart,
        int width,
        int height) {
        this.context = activity;
        builder = new ay.a_2(activity);
        builder.e(autoStart)
            .m(true)
            .g(true);

        String videoSource = !TextUtils.isEmpty(videoInfo.getVideoSource()) ? videoInfo
            .getVideoSource() : "TBVideo";
        videoId = videoInfo.getVideoId();
        builder
            .b(videoId)
            .c(videoSource);

        builder.a(width);
        // 互动视频相关
        if (!TextUtils.isEmpty(videoInfo.getInteractiveId())) {
            builder.a(Long.valueOf(videoInfo.getInteractiveId()));
        }

        if (videoInfo.getUTParams() != null) {
            builder.a(videoInfo.getUTParams());
        }

        builder.b(height)
            .a(
                DWVideoScreenType.NORMAL
            );

        a_2 coverLayout = createCoverView(activity, videoInfo.getPicUrl());
        builder.a(coverLayout);
        builder.a(DWAspectRatio.DW_CENTER_CROP);
        builder.J(false);

        videoUrl = videoInfo.getVideoUrl();
        String bizCode = !TextUtils.isEmpty(videoInfo.getBizCode()) ? videoInfo
            .getBizCode() : "baobeipingjia";
        builder.a(videoUrl)
            .d(bizCode);

        builder.c(true);
        builder.n(true);
        builder.o(true);
        builder.r(true);
        builder.p(true);
        player = builder.a();
        player.b();
        player.a(0);
        player.a(playerListener);
        container = (FrameLayout) player.w();
        return this;

    }

    /**
     * URL-based setup with explicit size: the source is fixed to the literal default, and no
     * interactive id or UT params are set.
     */
    public RateVideoPlayer setVidAndCover(final Activity activity, final String url, final String coverUrl, String vid,final boolean autoStart,boolean mIsShrink,int width,int height) {
        this.context = activity;
        builder = new ay.a_2(activity);
        builder.e(autoStart)
                .m(true)
                .g(true);
        videoId = vid;
        builder.b(videoId).c("TBVideo");
        builder.a(width);
        builder.a(DWAspectRatio.DW_CENTER_CROP);
        builder.b(height)
                .a(
                        DWVideoScreenType.NORMAL
                );


        a_2 coverLayout = createCoverView(activity, coverUrl);
        builder.a(coverLayout);
        builder.J(false);

        videoUrl = url;
        builder.a(videoUrl).d("baobeipingjia");
        builder.c(true);
        builder.n(true);
        builder.o(true);
        builder.r(true);
        builder.p(true);
        player = builder.a();
        player.b();
        player.a(0);
        player.a(playerListener);
        container = (FrameLayout) player.w();
        return this;
    }

    /**
     * Screen-width setup from plain URLs: builder.a and builder.b both get
     * DisplayUtil.getScreenWidth(), and the cover comes from loadCover, whose callback may later
     * replace those sizes with ones that follow the image's aspect ratio.
     */
    public RateVideoPlayer setVidAndCover(final Activity activity, final String url, final String coverUrl, String vid,final boolean autoStart,boolean mIsShrink) {
        this.context = activity;
        builder = new ay.a_2(activity);
        builder.e(autoStart)
                .m(true)
                .g(true);
        videoId = vid;
        builder.b(videoId).c("TBVideo");
        builder.a(DWAspectRatio.DW_CENTER_CROP);
        builder.a(DisplayUtil.getScreenWidth());
        builder.b(DisplayUtil.getScreenWidth())
                .a(
                        DWVideoScreenType.NORMAL
                );

        // By operator precedence the height bound is the screen height minus half the status bar
        // height, e.g. 1920 and 60 give 1920 - 30 = 1890.
        a_2 coverLayout = loadCover(activity, coverUrl,DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight() - DisplayUtil.getStatusBarHeight() / 2);
        builder.a(coverLayout);
        builder.n(true);
        builder.r(true);
        builder.p(true);
        builder.o(true);
        videoUrl = url;
        builder.a(videoUrl).d("baobeipingjia");
        builder.c(true);
        builder.J(false);
        player = builder.a();
        player.b();
        player.a(0);
        player.a(playerListener);
        container = (FrameLayout) player.w();
        return this;
    }

    /**
     * BaseVideoInfo form of the screen-width setup; sizes come from DisplayUtil and the loaded
     * cover rather than from arguments.
     */
    public RateVideoPlayer setVidAndCover(
            final Activity activity,
            final BaseVideoInfo videoInfo) {
        this.context = activity;
        builder = new ay.a_2(activity);
        builder.e(videoInfo.isMute())
                .m(true)
                .g(true);

        String videoSource = !TextUtils.isEmpty(videoInfo.getVideoSource()) ? videoInfo
                .getVideoSource() : "TBVideo";
        videoId = videoInfo.getVideoId();
        builder
                .b(videoId)
                .c(videoSource);

        builder.a(DWAspectRatio.DW_CENTER_CROP);

        // 互动视频相关
        if (!TextUtils.isEmpty(videoInfo.getInteractiveId())) {
            builder.a(Long.valueOf(videoInfo.getInteractiveId()));
        }

        if (videoInfo.getUTParams() != null) {
            builder.a(videoInfo.getUTParams());
        }

        builder.a(DisplayUtil.getScreenWidth());
        builder.b(DisplayUtil.getScreenWidth())
                .a(
                        DWVideoScreenType.NORMAL
                );

        a_2 coverLayout = loadCover(activity, videoInfo.getPicUrl(),DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight() - DisplayUtil.getStatusBarHeight() / 2);

        builder.a(coverLayout);
        builder.J(false);

        builder.n(true);
        videoUrl = videoInfo.getVideoUrl();
        String bizCode = !TextUtils.isEmpty(videoInfo.getBizCode()) ? videoInfo
                .getBizCode() : "baobeipingjia";
        builder.a(videoUrl)
                .d(bizCode);

        builder.c(true);

        player = builder.a();
        player.b();
        player.a(0);
        player.a(playerListener);
        container = (FrameLayout) player.w();
        return this;

    }

    /**
     * Like the previous overload, but autoStart instead of isMute() goes to builder.e.
     */
    public RateVideoPlayer setVidAndCover(
        final Activity activity,
        final BaseVideoInfo videoInfo,
        final boolean autoStart)
    {
        this.context = activity;
        builder = new ay.a_2(activity);
        builder.e(autoStart)
            .m(true)
            .g(true);

        String videoSource = !TextUtils.isEmpty(videoInfo.getVideoSource()) ? videoInfo
            .getVideoSource() : "TBVideo";
        videoId = videoInfo.getVideoId();
        builder
            .b(videoId)
            .c(videoSource);
        builder.a(DWAspectRatio.DW_CENTER_CROP);

        // 互动视频相关
        if (!TextUtils.isEmpty(videoInfo.getInteractiveId())) {
            builder.a(Long.valueOf(videoInfo.getInteractiveId()));
        }

        if (videoInfo.getUTParams() != null) {
            builder.a(videoInfo.getUTParams());
        }

        builder.a(DisplayUtil.getScreenWidth());
        builder.b(DisplayUtil.getScreenWidth())
            .a(
                DWVideoScreenType.NORMAL
            );

        a_2 coverLayout = loadCover(activity, videoInfo.getPicUrl(),
            DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight() - DisplayUtil.getStatusBarHeight() / 2);

        builder.a(coverLayout);
        builder.J(false);

        builder.a(DWAspectRatio.DW_CENTER_CROP);

        builder.n(true);
        videoUrl = videoInfo.getVideoUrl();
        String bizCode = !TextUtils.isEmpty(videoInfo.getBizCode()) ? videoInfo
            .getBizCode() : "baobeipingjia";
        builder.a(videoUrl)
            .d(bizCode);

        builder.c(true);

        player = builder.a();
        player.b();
        player.a(0);
        player.a(playerListener);
        container = (FrameLayout) player.w();
        return this;

    }

    /**
     * Returns the holder at once with an empty TUrlImageView; the image arrives through the
     * success listener, which sets the bitmap and resizes whichever of player or builder exists,
     * keeping the width for wide images and the height for tall ones.
     */
    @NonNull
    private a_2 loadCover(final Activity activity, String coverUrl, final int width, final int height) {
        final a_2 coverInfo = new a_2();
        final TUrlImageView coverView = new TUrlImageView(activity);
        // Loads through Globals.getApplication() rather than the Activity passed in; fetch()
        // starts the request only after the success listener is attached.
        b.h().a(Globals.getApplication()).a(coverUrl).succListener(new ImageSuccListener() {
            @Override
            public boolean onHappen(ImageEvent imageEvent) {
                // Registered as the success listener, so the event is cast to ImageSuccessEvent
                // before it is handed to onSuccess.
                return onSuccess((ImageSuccessEvent) imageEvent);
            }

            public boolean onSuccess(ImageSuccessEvent event){
                BitmapDrawable imageDrawable = event.getDrawable();
                // Nothing is applied unless a drawable is present and isIntermediate() is false.
                if (imageDrawable != null && !event.isIntermediate()) {
                    // Tints the drawable in OVERLAY mode before its bitmap is taken.
                    imageDrawable.setColorFilter(Color.parseColor("#66000000"), PorterDuff.Mode.OVERLAY);
                    if (coverView != null) {
                        coverView.setImageBitmap(imageDrawable.getBitmap());
                    }
                    int w = imageDrawable.getIntrinsicWidth();
                    int h = imageDrawable.getIntrinsicHeight();
                    // Wide or square images keep the given width and scale the height, e.g.
                    // 800x600 with width 1080 gives 600 * 1080 / 800 = 810; the w > 0 test keeps
                    // the division away from zero.
                    if (w >= h && w > 0) {
                        int videoHeight = h * width / w;
                        // If the image arrives after builder.a() has assigned player, the size
                        // goes to player; before that it goes to builder.
                        if (player != null) {
                            player.a(width, videoHeight);
                        } else if (builder != null) {
                            builder.a(width);
                            builder.b(videoHeight);
                        }
                    } else if (h > 0) {
                        int videoWidth = w * height / h;

                        if (player != null) {
                            player.a(videoWidth, height);
                        } else if (builder != null) {
                            builder.a(videoWidth);
                            builder.b(height);
                        }
                    }
                }
                // Returns true whether or not anything was applied.
                return true;
            }
        }).fetch();
        coverInfo.a(coverView);
        return coverInfo;
    }

    /**
     * Unlike loadCover, passes the URL to a CENTER_CROP TUrlImageView and changes no size.
     */
    @NonNull
    private a_2 createCoverView(final Activity activity, String coverUrl) {
        final a_2 coverInfo = new a_2();
        final TUrlImageView coverView = new TUrlImageView(activity);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setImageUrl(coverUrl);
        coverInfo.a(coverView);
        return coverInfo;
    }

    public View getView() {
        return container;
    }

    /**
     * Registers only when player exists, so call this after a setVidAndCover overload; calls made
     * earlier are dropped.
     */
    public void setPlayerCallback(x callback) {
        if (player != null) {
            player.a(callback);
        }
    }

    /**
     * Returns player.u() unchanged, or -1 when nothing has been built yet.
     */
    public int getPlayerState() {
        if (player != null) {
            return player.u();
        }
        return -1;
    }

    /**
     * True only when player.u() returns 1 or 8, and false when there is no player; u() may be
     * called twice.
     */
    public boolean isActive() {
        if (player != null) {
            return player.u() == 1
                    || player.u() == 8;
        }
        return false;
    }

    /**
     * Does nothing before setup, and returns this for chaining either way.
     */
    public RateVideoPlayer setMuted(boolean muted) {
        if (player != null) {
            player.d(muted);
        }
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Changes only the stored string that getVideoUrl returns; builder and player are not given
     * the new value.
     */
    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    /**
     * pause and resume call player.l() and player.s() only after setup, and otherwise do nothing.
     */
    public void pause() {
        if (player != null) {
            player.l();
        }
    }

    public void resume() {
        if (player != null) {
            player.s();
        }
    }

    public void release() {
        if (player != null) {
            // The casts pick between the a overloads taking an and x, since a bare null could
            // match either; player itself stays assigned after y().
            player.a((an) null);
            player.a((x) null);
            player.y();
        }
        // With builder cleared, a late loadCover callback has nothing left to resize when player
        // was never built.
        builder = null;

    }

    public RateVideoPlayer setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Interface with no methods; setListener only stores an instance of it.
     */
    public interface Listener {

    }

    /**
     * As a field initializer this runs at construction, before any method, so every setVidAndCover
     * registers a non-null listener even though the field is declared after them.
     */
    private an playerListener = new an() {
        @Override
        public void onVideoStart() {
            // Passes Color.BLACK to player.a each time this callback fires, if a player exists.
            if (player != null){
               player.a(Color.BLACK);
            }
        }

        // The remaining callbacks have empty bodies, so these events cause nothing here.
        @Override
        public void onVideoPrepared(Object object) {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoPause(boolean userPaused) {

        }

        @Override
        public void onVideoPlay() {

        }

        @Override
        public void onVideoProgressChanged(int percentage, int currentPosition, int duration) {

        }

        @Override
        public void onVideoError(Object object, int what, int extra) {

        }

        @Override
        public void onVideoSeekTo(int currentPosition) {

        }

        @Override
        public void onVideoInfo(Object object, int what, int extra) {

        }

        @Override
        public void onVideoNormalScreen() {

        }

        @Override
        public void onVideoFullScreen() {

        }

        @Override
        public void onVideoClose() {

        }
    };

}

/*
 * Runs a video inside a host FrameLayout that holds three layers: the player view at index 0, a
 * cover image above it and a duration hint in the bottom-right corner. Setters store the url,
 * looping, mute and UT settings and push them to the current Player's TaoLiveVideoView. play
 * starts only when there is a non-empty url that is not already playing. Start, pause and
 * completion callbacks registered on the player notify SwitchManager and both listeners; start
 * also hides the cover unless it is kept and commits a UT event. copyFrom moves another
 * presenter's Player and settings into this one, and gives the other presenter a fresh player set
 * to its old path.
 */
package app.bravevel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.mediaplay.utils.UtParams;
import com.taobao.homeai.transition.TransParams;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.statistic.TBS;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Runs the video of a video view (com.taobao.homeai.view.video.BaseVideoView): puts the player,
 * a cover picture and a duration hint into the view, plays, pauses and stops, reports play events
 * to the listeners and to UT, and can take over another view's player (full-page transition).
 */
public class VideoPresenter {
    /** A player: the video, the surface it is drawn on, the video's size and its media context. */
    public static class Player {
        /**
         * The container that resetBinding adds to or removes from the host, holding the video view
         * and a TextureView.
         */
        private final FrameLayout view;
        private final TaoLiveVideoView video;
        /**
         * getVideoView returns this TextureView, not the TaoLiveVideoView.
         */
        private final TextureView surface;
        private final MediaContext mediaContext = new MediaContext();
        /**
         * Set only through VideoPresenter.setVideoSize and 0 until then; the size travels with the
         * Player object in copyFrom.
         */
        private int videoWidth;
        private int videoHeight;

        Player(Context context) {
            // This is the creating context; bindPlayer replaces it with the context of the host
            // that owns the player.
            mediaContext.setContext(context);
            view = new FrameLayout(context);
            video = new TaoLiveVideoView(context);
            surface = new TextureView(context);
            // -1 is MATCH_PARENT, so both children fill the container; the TextureView, added
            // second, is drawn above the video.
            view.addView(video, new FrameLayout.LayoutParams(-1, -1));
            view.addView(surface, new FrameLayout.LayoutParams(-1, -1));
        }

        public View getView() {
            return view;
        }

        public TextureView getVideoView() {
            return surface;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public MediaContext getMediaContext() {
            return mediaContext;
        }
    }

    /** The context (page) the player currently belongs to. */
    public static class MediaContext {
        private Context context;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    /**
     * The event id passed to TBS.Ext.commitEvent for every UT event this class commits.
     */
    private static final int UT_PLAY = 2201;

    private final FrameLayout host;
    private final TUrlImageView cover;
    private final TextView hint;
    /**
     * Replaced by bindPlayer and exchanged with another presenter's player in copyFrom, so a
     * reference from getPlayer can belong to a different presenter later.
     */
    private Player player;
    private String videoUrl;
    private String postId;
    private String bizCode;
    private String preloadNextUrl;
    /**
     * setCoverImage clears the other one of coverUrl and coverDrawable, so at most one is
     * non-null; resetCoverImage and copyFrom use whichever is set.
     */
    private String coverUrl;
    private Drawable coverDrawable;
    private boolean localVideo;
    private boolean autoPlay;
    private boolean loop;
    private boolean mute;
    /**
     * Read by onStart: when true, the cover stays over the playing video.
     */
    private boolean keepCover;
    /**
     * Mirrors the last argument given to resetBinding.
     */
    private boolean binding;
    private TransParams transParams;
    private UtParams utParams;
    private MediaAspectRatio aspectMode = MediaAspectRatio.DW_CENTER_CROP;
    private VideoEventListener videoEventListener;
    private BizVideoEventListener bizVideoEventListener;

    /**
     * Held as fields so the very same instances can be unregistered from a player that copyFrom
     * hands to another presenter; otherwise the old owner would keep receiving that player's
     * callbacks.
     */
    private final TaoLiveVideoView.b onStart = new TaoLiveVideoView.b() {
        @Override
        public void onStart(IMediaPlayer mp) {
            SwitchManager.getInstance().onStart(VideoPresenter.this);
            if (!keepCover) {
                cover.setVisibility(View.GONE);
            }
            commitUt("Play");
            if (videoEventListener != null) {
                videoEventListener.onVideoStart();
            }
            if (bizVideoEventListener != null) {
                bizVideoEventListener.onVideoStart(getVideoId());
            }
        }
    };
    private final TaoLiveVideoView.a_2 onPause = new TaoLiveVideoView.a_2() {
        @Override
        public void onPause(IMediaPlayer mp) {
            // Pause and completion both report onStop to SwitchManager; neither commits a UT
            // event.
            SwitchManager.getInstance().onStop(VideoPresenter.this);
            if (videoEventListener != null) {
                videoEventListener.onVideoPause();
            }
            if (bizVideoEventListener != null) {
                bizVideoEventListener.onVideoPause(getVideoId());
            }
        }
    };
    private final IMediaPlayer.OnCompletionListener onComplete = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            SwitchManager.getInstance().onStop(VideoPresenter.this);
            if (videoEventListener != null) {
                videoEventListener.onVideoComplete();
            }
            if (bizVideoEventListener != null) {
                bizVideoEventListener.onVideoComplete(getVideoId());
            }
            // Without looping, a next video given beforehand follows.
            if (!loop && !TextUtils.isEmpty(preloadNextUrl)) {
                // When autoPlay is on, setVideoUrl already starts the next video; the play below
                // then sees isPlaying and does nothing. Clearing the url before play allows only
                // one follow-up per setPreloadNextUrl.
                setVideoUrl(preloadNextUrl);
                preloadNextUrl = null;
                play();
            }
        }
    };

    public VideoPresenter(FrameLayout host) {
        this.host = host;
        Context context = host.getContext();
        cover = new TUrlImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setVisibility(View.GONE);
        // bindPlayer runs before the cover and hint are added, so resetBinding inserts the player
        // view at index 0 and the cover and hint stack above it.
        bindPlayer(new Player(context));
        host.addView(cover, new FrameLayout.LayoutParams(-1, -1));
        host.addView(hint, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * Reapplies this presenter's loop and mute to p, because a player taken from another presenter
     * still carries that presenter's settings.
     */
    private void bindPlayer(Player p) {
        player = p;
        p.video.setLooping(loop);
        p.video.setMuted(mute);
        p.video.registerOnStartListener(onStart);
        p.video.registerOnPauseListener(onPause);
        p.video.registerOnCompletionListener(onComplete);
        // A player taken in copyFrom now reports this host's context.
        p.mediaContext.setContext(host.getContext());
        resetBinding(true);
    }

    private void unbindPlayer() {
        // This removes the player view only when its parent is this host.
        resetBinding(false);
        player.video.unregisterOnStartListener(onStart);
        player.video.unregisterOnPauseListener(onPause);
        player.video.unregisterOnCompletionListener(onComplete);
    }

    public Player getPlayer() {
        return player;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        player.video.setLooping(loop);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        player.video.setMuted(mute);
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
        // localVideo is read only here, so setLocalVideo has to be called before setVideoUrl to
        // take effect.
        player.video.setVideoPath(path());
        if (autoPlay) {
            play();
        }
    }

    private String path() {
        return localVideo && videoUrl != null ? Uri.fromFile(new File(videoUrl)).toString() : videoUrl;
    }

    /** The url is a file on the device. */
    public void setLocalVideo(boolean localVideo) {
        this.localVideo = localVideo;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // With a url already set, enabling autoPlay starts playback at once; otherwise playback
        // waits for the next setVideoUrl.
        if (autoPlay && !TextUtils.isEmpty(videoUrl)) {
            play();
        }
    }

    private void play() {
        if (!TextUtils.isEmpty(videoUrl) && !player.video.isPlaying()) {
            player.video.start();
        }
    }

    public boolean isPlaying() {
        return player.video.isPlaying();
    }

    public void setFullVideoPage(TransParams transParams) {
        this.transParams = transParams;
    }

    /** Opens the full video page with this video; false without a page or a video. */
    public boolean openFullPage() {
        if (transParams == null || TextUtils.isEmpty(transParams.pageUrl) || TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        // videoId is the post id when there is one, else the url itself, so both parameters can
        // carry the same value; appendQueryParameter encodes them.
        String url = Uri.parse(transParams.pageUrl).buildUpon()
                .appendQueryParameter("videoUrl", videoUrl)
                .appendQueryParameter("videoId", getVideoId()).build().toString();
        // The result of Nav.toUri is returned as is.
        return Nav.from(host.getContext()).toUri(url);
    }

    /** Cover from a url. show: show it now; keep: keep it over the video while playing. */
    public void setCoverImage(String url, boolean show, boolean keep) {
        coverUrl = url;
        // The drawable is cleared so that resetCoverImage reloads from this url.
        coverDrawable = null;
        cover.asyncSetImageUrl(url);
        showCover(show, keep);
    }

    public void setCoverImage(Drawable drawable, boolean show, boolean keep) {
        coverUrl = null;
        coverDrawable = drawable;
        cover.setImageDrawable(drawable);
        showCover(show, keep);
    }

    /** A cover shown for now (a frame during a transition); resetCoverImage puts the real one back. */
    public void setTmpCoverImage(Drawable drawable, boolean show, boolean keep) {
        // coverUrl and coverDrawable are left untouched, so resetCoverImage restores the last real
        // cover.
        cover.setImageDrawable(drawable);
        showCover(show, keep);
    }

    public void resetCoverImage(boolean show, boolean keep) {
        if (coverUrl != null) {
            cover.asyncSetImageUrl(coverUrl);
        } else {
            cover.setImageDrawable(coverDrawable);
        }
        showCover(show, keep);
    }

    private void showCover(boolean show, boolean keep) {
        // keepCover is overwritten by every cover call, including setTmpCoverImage and
        // resetCoverImage.
        keepCover = keep;
        cover.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showCoverImg() {
        cover.setVisibility(View.VISIBLE);
    }

    public void hideCoverImgImmediately() {
        cover.setVisibility(View.GONE);
    }

    public View getCoverLayer() {
        return cover;
    }

    public Drawable getCoverDrawable() {
        return cover.getDrawable();
    }

    public void setPreloadNextUrl(String url) {
        preloadNextUrl = url;
    }

    public void setUtParams(UtParams utParams) {
        this.utParams = utParams;
    }

    /** {"page": ..., "args": {...}} */
    public void setUtParams(String json) {
        // An empty string gives null params, and commitUt then commits nothing.
        setUtParams(TextUtils.isEmpty(json) ? null : JSON.parseObject(json, UtParams.class));
    }

    private void commitUt(String event) {
        if (utParams == null || TextUtils.isEmpty(utParams.page)) {
            return;
        }
        // Copies utParams.args so that the videoId and bizCode added here do not end up in the
        // shared params object.
        HashMap<String, String> args = new HashMap<>(utParams.args);
        args.put("videoId", getVideoId());
        if (bizCode != null) {
            args.put("bizCode", bizCode);
        }
        // arg1 joins page and event, e.g. page "Feed" with "Play" gives "Feed_Play".
        TBS.Ext.commitEvent(utParams.page, UT_PLAY, utParams.page + "_" + event, null, args);
    }

    /** Seconds, shown as m:ss in the corner. */
    public void setDuration(int seconds) {
        // Example: 125 gives "2:05" and 59 gives "0:59".
        setDuration(String.format("%d:%02d", seconds / 60, seconds % 60));
    }

    public void setDuration(String text) {
        hint.setText(text);
        hint.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void hideHint() {
        hint.setVisibility(View.GONE);
    }

    public void setVideoEventListener(VideoEventListener listener) {
        videoEventListener = listener;
    }

    public void setBizVideoEventListener(BizVideoEventListener listener) {
        bizVideoEventListener = listener;
    }

    public MediaAspectRatio getAspectMode() {
        return aspectMode;
    }

    public void setMediaAspectRatio(MediaAspectRatio ratio) {
        // A null ratio falls back to center crop; the cover's scale type follows the mode so it
        // lines up with the video.
        aspectMode = ratio != null ? ratio : MediaAspectRatio.DW_CENTER_CROP;
        cover.setScaleType(aspectMode == MediaAspectRatio.DW_FIT_CENTER ? ImageView.ScaleType.FIT_CENTER
                : aspectMode == MediaAspectRatio.DW_FIT_X_Y ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
    }

    public boolean isBinding() {
        return binding;
    }

    /** true: shows the player in the view (under the cover); false: takes it out. */
    public void resetBinding(boolean bind) {
        View view = player.getView();
        // Index 0 keeps the cover and hint above the player. A player view that already has a
        // parent is not moved here.
        if (bind && view.getParent() == null) {
            host.addView(view, 0, new FrameLayout.LayoutParams(-1, -1));
        } else if (!bind && view.getParent() == host) {
            host.removeView(view);
        }
        binding = bind;
    }

    public void pausePlay() {
        pausePlay(false);
    }

    /** showCover: put the cover back over the paused video. */
    public void pausePlay(boolean showCover) {
        player.video.pause();
        if (showCover) {
            showCoverImg();
        }
    }

    /** Stops and rewinds; the cover comes back. */
    public void stopPlay() {
        // The player keeps its path, so a later start begins again from position 0.
        player.video.pause();
        player.video.seekTo(0);
        showCoverImg();
    }

    /** The post id, else the url, else "". */
    public String getVideoId() {
        // Example: postId "" with url "v.mp4" gives "v.mp4"; no post id and no url gives "".
        return !TextUtils.isEmpty(postId) ? postId : videoUrl != null ? videoUrl : "";
    }

    /** The video's own size (pixels). */
    public void setVideoSize(int width, int height) {
        player.videoWidth = width;
        player.videoHeight = height;
    }

    /** A transition moves the view: the hint is hidden meanwhile. */
    public void startTranslation() {
        hint.setVisibility(View.GONE);
    }

    public void stopTranslation() {
        // A hint hidden by hideHint reappears here if it still has text.
        hint.setVisibility(TextUtils.isEmpty(hint.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Takes over other's video (the full page taking the feed's video): its player, keeping its
     * position, and its url, id, cover and settings.
     */
    public void copyFrom(VideoPresenter other) {
        if (other == null || other == this) {
            return;
        }
        // Settings are copied before the players are swapped; bindPlayer below applies loop and
        // mute to the taken player.
        videoUrl = other.videoUrl;
        postId = other.postId;
        bizCode = other.bizCode;
        localVideo = other.localVideo;
        loop = other.loop;
        mute = other.mute;
        setMediaAspectRatio(other.aspectMode);
        utParams = other.utParams;
        if (other.coverUrl != null) {
            // The cover is copied hidden (show false) but keeps other's keep flag.
            setCoverImage(other.coverUrl, false, other.keepCover);
        } else {
            setCoverImage(other.coverDrawable, false, other.keepCover);
        }
        Player taken = other.player;
        // other must unbind first: this removes the taken view from other's host, so that
        // bindPlayer(taken) below finds it without a parent and adds it to this host. The fresh
        // player given to other gets other's old path but is not started.
        other.unbindPlayer();
        other.bindPlayer(new Player(other.host.getContext()));
        other.player.video.setVideoPath(other.path());
        // This presenter's previous player is unbound and then dropped.
        unbindPlayer();
        bindPlayer(taken);
        setVideoSize(taken.videoWidth, taken.videoHeight);
    }
}

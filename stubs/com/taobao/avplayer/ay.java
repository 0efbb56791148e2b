/*
 * Stand-in for the short-video player SDK's instance (obfuscated name ay) and its builder
 * (ay.a_2): a FrameLayout root holding the video-SDK view (which runs the play clock, no
 * decoding) and the front cover. It turns the view's events into the an listener calls and keeps
 * a state number: 0 idle, 1 playing, 2 paused, 3 error, 5 prepared, 6 completed, 7 destroyed,
 * 8 preparing. A tap on the root goes to the x hook, or toggles play/pause when no hook takes it.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.avplayer.common.x;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ay {
    private static final int IDLE = 0, PLAYING = 1, PAUSED = 2, ERROR = 3, PREPARED = 5,
            COMPLETED = 6, DESTROYED = 7, PREPARING = 8;

    /** Builder. The boolean switches m/g/c/n/o/r/p/J pick player chrome this stand-in has none of. */
    public static class a_2 {
        private final Activity activity;
        private boolean autoStart;
        private String url;
        private int width;
        private int height;
        private com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2 cover;

        public a_2(Activity activity) {
            this.activity = activity;
        }

        public a_2 e(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public a_2 m(boolean on) {
            return this;
        }

        public a_2 g(boolean on) {
            return this;
        }

        public a_2 c(boolean on) {
            return this;
        }

        public a_2 n(boolean on) {
            return this;
        }

        public a_2 o(boolean on) {
            return this;
        }

        public a_2 r(boolean on) {
            return this;
        }

        public a_2 p(boolean on) {
            return this;
        }

        public a_2 J(boolean on) {
            return this;
        }

        /** Video id, source and business code tag statistics only. */
        public a_2 b(String videoId) {
            return this;
        }

        public a_2 c(String source) {
            return this;
        }

        public a_2 d(String bizCode) {
            return this;
        }

        public a_2 a(long interactiveId) {
            return this;
        }

        public a_2 a(Map<String, ?> utParams) {
            return this;
        }

        public a_2 a(DWVideoScreenType type) {
            return this;
        }

        public a_2 a(DWAspectRatio ratio) {
            return this;
        }

        public a_2 a(int width) {
            this.width = width;
            return this;
        }

        public a_2 b(int height) {
            this.height = height;
            return this;
        }

        public a_2 a(com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2 cover) {
            this.cover = cover;
            return this;
        }

        public a_2 a(String url) {
            this.url = url;
            return this;
        }

        public ay a() {
            return new ay(this);
        }
    }

    private final FrameLayout root;
    private final TaoLiveVideoView video;
    private final View cover;
    private final boolean autoStart;
    private an listener;
    private x hook;
    private int state = IDLE;
    private boolean started;

    private ay(a_2 b) {
        autoStart = b.autoStart;
        root = new FrameLayout(b.activity);
        if (b.width > 0 && b.height > 0) {
            root.setLayoutParams(new ViewGroup.LayoutParams(b.width, b.height));
        }
        video = new TaoLiveVideoView(b.activity);
        root.addView(video, new FrameLayout.LayoutParams(-1, -1));
        cover = b.cover != null ? b.cover.a() : null;
        if (cover != null) {
            root.addView(cover, new FrameLayout.LayoutParams(-1, -1));
        }
        video.setVideoPath(b.url);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hook != null && hook.hook()) {
                    return;
                }
                if (video.isPlaying()) {
                    l();
                } else {
                    s();
                }
            }
        });
        Events events = new Events();
        video.registerOnPreparedListener(events);
        video.registerOnStartListener(events);
        video.registerOnPauseListener(events);
        video.registerOnCompletionListener(events);
        video.registerOnErrorListener(events);
        video.registerOnInfoListener(events);
    }

    /** Sets the player going: it prepares and plays when the builder asked for auto start. */
    public void b() {
        if (autoStart) {
            s();
        }
    }

    /** Play or resume. */
    public void s() {
        if (state == DESTROYED) {
            return;
        }
        if (video.getDuration() == 0) {
            state = PREPARING;
        }
        video.start();
    }

    /** Pauses a playing video; a video still preparing goes on to play. */
    public void l() {
        if (video.isPlaying()) {
            video.pause();
        }
    }

    public void y() {
        video.release();
        state = DESTROYED;
    }

    public void d(boolean muted) {
        video.setMuted(muted);
    }

    public int u() {
        return state;
    }

    public View w() {
        return root;
    }

    public void a(int backgroundColor) {
        root.setBackgroundColor(backgroundColor);
    }

    public void a(int width, int height) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        root.setLayoutParams(lp);
    }

    public void a(an listener) {
        this.listener = listener;
    }

    public void a(x hook) {
        this.hook = hook;
    }

    private class Events implements IMediaPlayer.OnPreparedListener, TaoLiveVideoView.b,
            TaoLiveVideoView.a_2, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnInfoListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            state = PREPARED;
            if (listener != null) {
                listener.onVideoPrepared(ay.this);
            }
        }

        @Override
        public void onStart(IMediaPlayer mp) {
            state = PLAYING;
            if (cover != null) {
                cover.setVisibility(View.GONE);
            }
            if (listener != null) {
                if (started) {
                    listener.onVideoPlay();
                } else {
                    listener.onVideoStart();
                }
            }
            started = true;
        }

        @Override
        public void onPause(IMediaPlayer mp) {
            state = PAUSED;
            if (listener != null) {
                listener.onVideoPause(true);
            }
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
            state = COMPLETED;
            if (cover != null) {
                cover.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            state = ERROR;
            if (listener != null) {
                listener.onVideoError(ay.this, what, extra);
            }
            return true;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, long what, long extra, long ext2, Object obj) {
            if (listener != null) {
                listener.onVideoInfo(ay.this, (int) what, (int) extra);
            }
            return false;
        }
    }
}

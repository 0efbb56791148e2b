/*
 * Stand-in for the video SDK's TaoLiveVideoView: a black FrameLayout that takes a video URL and
 * "plays" it on a plain clock, without decoding. start/pause/seekTo/release move the clock, and
 * the registered listeners hear prepared, start, info (first frame), pause, completion and error
 * on the main thread in the order a player reports them. The duration is a fixed number.
 */
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TaoLiveVideoView extends FrameLayout {
    /** Surface-ready listener. */
    public interface c {
        void a();
    }

    /** Playback-started listener. */
    public interface b {
        void onStart(IMediaPlayer mp);
    }

    /** Paused listener. */
    public interface a_2 {
        void onPause(IMediaPlayer mp);
    }

    /** Length every video is given, in ms, since nothing is decoded. */
    public static final int DURATION_MS = 15000;
    /** Info code for "first video frame rendered". */
    private static final int INFO_RENDERING_START = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer player = new IMediaPlayer() {
    };
    private final List<IMediaPlayer.OnPreparedListener> preparedListeners = new CopyOnWriteArrayList<>();
    private final List<b> startListeners = new CopyOnWriteArrayList<>();
    private final List<a_2> pauseListeners = new CopyOnWriteArrayList<>();
    private final List<IMediaPlayer.OnCompletionListener> completionListeners = new CopyOnWriteArrayList<>();
    private final List<IMediaPlayer.OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<IMediaPlayer.OnInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private c surfaceListener;
    private final ImageView coverView;
    private String url;
    private boolean looping;
    private boolean muted;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean wantPlay;
    private boolean rendered;
    /** Position when the clock last stopped; while playing, the clock adds the time since resumedAt. */
    private int position;
    private long resumedAt;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            preparing = false;
            prepared = true;
            for (IMediaPlayer.OnPreparedListener l : preparedListeners) {
                l.onPrepared(player);
            }
            if (wantPlay) {
                begin();
            }
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                position = 0;
                resumedAt = SystemClock.uptimeMillis();
                handler.postDelayed(this, DURATION_MS);
                return;
            }
            position = DURATION_MS;
            playing = false;
            wantPlay = false;
            for (IMediaPlayer.OnCompletionListener l : completionListeners) {
                l.onCompletion(player);
            }
        }
    };

    public TaoLiveVideoView(Context context) {
        this(context, null);
    }

    public TaoLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setVisibility(GONE);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The config picks decoders and scenarios; nothing is decoded here, so it changes nothing. */
    public void initConfig(com.taobao.taobaoavsdk.widget.media.c config) {
    }

    /** Resets the player and keeps the new URL for the next start(). */
    public void setVideoPath(String path) {
        release();
        url = path;
    }

    /** The video id only tags playback statistics, which this stand-in does not send. */
    public void setExtraConfig(String videoId, Map<String, String> extra) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setCoverImg(BitmapDrawable cover, boolean show) {
        coverView.setImageDrawable(cover);
        coverView.setVisibility(show && !playing ? VISIBLE : GONE);
    }

    /** Prepares on first call (asynchronously, like a player), then plays. */
    public void start() {
        if (TextUtils.isEmpty(url)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (IMediaPlayer.OnErrorListener l : errorListeners) {
                        l.onError(player, 1, 0);
                    }
                }
            });
            return;
        }
        wantPlay = true;
        if (playing) {
            return;
        }
        if (prepared) {
            begin();
        } else if (!preparing) {
            preparing = true;
            if (surfaceListener != null) {
                surfaceListener.a();
            }
            handler.post(prepare);
        }
    }

    private void begin() {
        if (position >= DURATION_MS) {
            position = 0;
        }
        playing = true;
        resumedAt = SystemClock.uptimeMillis();
        coverView.setVisibility(GONE);
        handler.postDelayed(complete, DURATION_MS - position);
        for (b l : startListeners) {
            l.onStart(player);
        }
        if (!rendered) {
            rendered = true;
            for (IMediaPlayer.OnInfoListener l : infoListeners) {
                l.onInfo(player, INFO_RENDERING_START, 0, 0, null);
            }
        }
    }

    /** Also cancels a start still waiting for preparation. */
    public void pause() {
        wantPlay = false;
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(complete);
        for (a_2 l : pauseListeners) {
            l.onPause(player);
        }
    }

    public void seekTo(int ms) {
        position = Math.max(0, Math.min(ms, DURATION_MS));
        if (playing) {
            resumedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(complete);
            handler.postDelayed(complete, DURATION_MS - position);
        }
    }

    /** Stops and unloads; listeners stay registered and the URL is kept. */
    public void release() {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(complete);
        preparing = prepared = playing = wantPlay = rendered = false;
        position = 0;
        if (coverView.getDrawable() != null) {
            coverView.setVisibility(VISIBLE);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - resumedAt);
    }

    /** Nothing streams, so a prepared video counts as fully buffered. */
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    public void setSurfaceListener(c listener) {
        surfaceListener = listener;
    }

    public void registerOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListeners.add(l);
    }

    public void unregisterOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListeners.remove(l);
    }

    public void registerOnStartListener(b l) {
        startListeners.add(l);
    }

    public void unregisterOnStartListener(b l) {
        startListeners.remove(l);
    }

    public void registerOnPauseListener(a_2 l) {
        pauseListeners.add(l);
    }

    public void unregisterOnPauseListener(a_2 l) {
        pauseListeners.remove(l);
    }

    public void registerOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListeners.add(l);
    }

    public void unregisterOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListeners.remove(l);
    }

    public void registerOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListeners.add(l);
    }

    public void unregisterOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListeners.remove(l);
    }

    public void registerOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListeners.add(l);
    }

    public void unregisterOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListeners.remove(l);
    }
}

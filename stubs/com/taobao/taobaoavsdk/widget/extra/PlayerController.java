/*
 * Stand-in for the video SDK's PlayerController: while the video view plays it reads the position
 * every half second, moves the holder's SeekBar and reports the position to the progress listener;
 * dragging the SeekBar seeks the video.
 */
package com.taobao.taobaoavsdk.widget.extra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerController {
    /** Progress listener, given the play position in ms. */
    public interface a_2 {
        void a(int progress);
    }

    private static final int TICK_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TaoLiveVideoView video;
    private com.taobao.taobaoavsdk.widget.extra.a_2 holder;
    private a_2 progressListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            report();
            if (video.isPlaying()) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public PlayerController(Context context, TaoLiveVideoView video) {
        this.video = video;
        video.registerOnStartListener(new TaoLiveVideoView.b() {
            @Override
            public void onStart(IMediaPlayer mp) {
                handler.removeCallbacks(tick);
                tick.run();
            }
        });
        video.registerOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                report();
            }
        });
    }

    public void setControllerHolder(com.taobao.taobaoavsdk.widget.extra.a_2 holder) {
        this.holder = holder;
        if (holder.f != null) {
            holder.f.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        video.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    public void setPlayProgressListener(a_2 listener) {
        progressListener = listener;
    }

    private void report() {
        int position = video.getCurrentPosition();
        if (holder != null && holder.f != null) {
            holder.f.setMax(video.getDuration());
            holder.f.setProgress(position);
        }
        if (progressListener != null) {
            progressListener.a(position);
        }
    }
}

package com.taobao.homeai.mediaplay.playercontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

/**
 * The play/pause button and the mobile-network tip over a video. The button shows the action a
 * tap will take (▶ while paused, ❚❚ while playing); the tap itself goes to the play click listener.
 */
public class PlayControlBar extends FrameLayout {
    private final TaoLiveVideoView video;
    private final TextView playButton;
    private final TextView networkTip;

    public PlayControlBar(Context context, TaoLiveVideoView video) {
        super(context);
        this.video = video;
        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setTextSize(24);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        networkTip = new TextView(context);
        networkTip.setTextColor(Color.WHITE);
        networkTip.setText("正在使用移动网络播放");
        networkTip.setVisibility(GONE);
        addView(networkTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        showPlayButton();
    }

    public void setPlayClickListener(View.OnClickListener listener) {
        playButton.setOnClickListener(listener);
    }

    public void playVideo() {
        video.start();
    }

    public void pauseVideo() {
        video.pause();
    }

    public void showPlayButton() {
        playButton.setText("▶");
    }

    public void showPauseButton() {
        playButton.setText("❚❚");
    }

    public void showMobileNetworkTip() {
        networkTip.setVisibility(VISIBLE);
    }

    public void hideMobileNetworkTip() {
        networkTip.setVisibility(GONE);
    }

    /** Stops the video and hides the bar; afterClose, when given, runs once it is gone. */
    public void close(Runnable afterClose) {
        video.pause();
        setVisibility(GONE);
        if (afterClose != null) {
            afterClose.run();
        }
    }

    public void destroy() {
        playButton.setOnClickListener(null);
        video.release();
    }
}

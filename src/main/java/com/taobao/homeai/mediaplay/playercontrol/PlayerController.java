/*
 * Builds a panel with a title bar at the top and a horizontal progress bar at the bottom, and
 * drives a play button that lives elsewhere in the layout. Taps on the panel flip it between shown
 * and hidden, and the new state goes to the control listener. show() and hide() switch the title
 * bar and the play button together and keep the showing flag that the tap handler reads. The
 * progress bar has its own show and hide calls, and it reads the video only in refresh().
 */
package com.taobao.homeai.mediaplay.playercontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

/**
 * The auto-hiding panel over a video: a title bar, a centre play button and a thin progress bar.
 * A tap on the video toggles the panel and tells the control listener.
 */
public class PlayerController {
    private final TaoLiveVideoView video;
    /**
     * The panel's root, which the caller adds to its layout through getView(); the play button is
     * not a child of it.
     */
    private final FrameLayout view;
    private final TextView titleBar;
    private final View playButton;
    private final ProgressBar progressBar;
    private ControlListener controlListener;
    private boolean showing;

    public PlayerController(Context context, TaoLiveVideoView video, View playButton) {
        this.video = video;
        this.playButton = playButton;
        view = new FrameLayout(context);
        titleBar = new TextView(context);
        titleBar.setTextColor(Color.WHITE);
        view.addView(titleBar, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        view.addView(progressBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        // Toggles first, then reports, so the listener receives the state the panel is now in.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showing) {
                    hide();
                } else {
                    show();
                }
                if (controlListener != null) {
                    controlListener.setControlsVisible(showing);
                }
            }
        });
        // The panel starts hidden, so the first tap shows it.
        hide();
    }

    public void setControlListener(ControlListener listener) {
        controlListener = listener;
    }

    public View getView() {
        return view;
    }

    /** Moves the progress bar to the video's position. */
    public void refresh() {
        // A duration of 0 gives a max of 1 rather than 0, so position 0 draws an empty bar instead
        // of a zero-length range.
        progressBar.setMax(Math.max(1, video.getDuration()));
        progressBar.setProgress(video.getCurrentPosition());
    }

    public void show() {
        showing = true;
        titleBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        refresh();
    }

    public void hide() {
        showing = false;
        titleBar.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return showing;
    }

    public void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        refresh();
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }
}

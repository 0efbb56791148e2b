package com.taobao.homeai.transition;

import android.view.View;

/**
 * A video view that can hand its playing video over to a full video page.
 */
public interface TransitionVideo {
    /** Opens the full video page; false when it is not opened. */
    boolean goFullVideoPage();

    void setPreloadNextUrl(String url);

    /** The view the video is drawn in, or null without a player. */
    View getMediaView();

    /** Whether the player is bound to (shown in) this view. */
    boolean isBinding();

    void stopPlay();

    int getVideoWidth();

    int getVideoHeight();
}

package com.taobao.homeai.mediaplay;

/**
 * What a video player offers its hosts, and the layouts (UI modes) it can be shown in.
 */
public interface IVideoPlay {

    enum UIMode {
        /** In a feed, no controls: plays muted and shows only a progress line. */
        SINGLE_FEED_NO_CONTROL,
        /** In a feed with its own controls. */
        SINGLE_FEED_FULL,
        /** Alone on a full page. */
        SINGLE_FULL,
        /** One of two videos side by side in a feed. */
        DOUBLE_FEED
    }

    void startPlay(String url);

    void stopPlay();

    boolean isPlaying();

    UIMode getUIMode();
}

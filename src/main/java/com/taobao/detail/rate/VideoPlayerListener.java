/*
 * Callback contract for a video player: state, buffering and progress, data-ready events, plus
 * playing, muted and full-screen queries.
 */
package com.taobao.detail.rate;

/**
 * 视频播放器的监听者
 */
public interface VideoPlayerListener {

    void onPlayStateChanged(int state);

    void onProgressUpdate(int cacheProgress, float playProgress, int playTime);

    void onDataReady(Object data);

    boolean isPlaying();

    boolean isMuted();

    boolean isFullScreen();
}

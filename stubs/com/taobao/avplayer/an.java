/*
 * Stand-in for the short-video player SDK's lifecycle listener (obfuscated name an).
 */
package com.taobao.avplayer;

public interface an {
    void onVideoStart();

    void onVideoPrepared(Object player);

    void onVideoComplete();

    void onVideoPause(boolean userPaused);

    void onVideoPlay();

    void onVideoProgressChanged(int percentage, int currentPosition, int duration);

    void onVideoError(Object player, int what, int extra);

    void onVideoSeekTo(int currentPosition);

    void onVideoInfo(Object player, int what, int extra);

    void onVideoNormalScreen();

    void onVideoFullScreen();

    void onVideoClose();
}

package com.taobao.homeai.mediaplay.playercontrol;

import com.taobao.mediaplay.MediaPlayScreenType;

/**
 * Told by the player's control panel when it shows or hides and when full screen is entered or
 * left.
 */
public interface ControlListener {
    void setControlsVisible(boolean visible);

    void onFullScreen(MediaPlayScreenType type);

    void onExitFullScreen(MediaPlayScreenType type);
}

package app.bravevel;

import com.taobao.mediaplay.player.MediaAspectRatio;

/**
 * A video view with an aspect mode (how the video fills the view); views taking over another
 * view's video take its mode too.
 */
public interface AspectModeVideo {
    MediaAspectRatio getAspectMode();

    void setMediaAspectRatio(MediaAspectRatio ratio);
}

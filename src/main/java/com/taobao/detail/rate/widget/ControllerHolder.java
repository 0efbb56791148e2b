package com.taobao.detail.rate.widget;

import android.content.Context;

/**
 * The player controls of RateVideoPlayView: the progress seek bar a PlayerController drives.
 */
public class ControllerHolder extends ProgressSeekBarController {
    public ControllerHolder(Context context) {
        super(context);
    }
}

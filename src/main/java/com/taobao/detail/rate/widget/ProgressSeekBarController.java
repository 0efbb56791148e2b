/*
 * Inflates the rate video progress layout through the application context and stores its seek bar
 * in the inherited field f at construction time.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.taobao.detail.rate.R;

public class ProgressSeekBarController extends com.taobao.taobaoavsdk.widget.extra.a_2 {
    public ProgressSeekBarController(Context context) {
        SeekBar progress = (SeekBar) LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.rate_video_progress_layout, null, false).findViewById(R.id.video_controller_seekBar);
        f = progress;
    }
}

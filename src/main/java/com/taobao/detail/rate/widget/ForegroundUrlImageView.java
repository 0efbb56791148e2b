package com.taobao.detail.rate.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * URL image view whose foreground (android:foreground, e.g. a ring or a dimming layer) is drawn
 * over the loaded picture.
 */
public class ForegroundUrlImageView extends TUrlImageView {
    public ForegroundUrlImageView(Context context) {
        super(context);
    }

    public ForegroundUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

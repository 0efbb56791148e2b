package com.taobao.homeai.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A Lottie animation view (loading spinners and the like) that can start by itself once shown.
 */
public class HPAnimationView extends LottieAnimationView {
    private boolean mAutoPlay;

    public HPAnimationView(Context context) {
        super(context);
    }

    public HPAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the animation whenever the view is attached to a window. */
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setHardwareEnable(boolean enable) {
        useHardwareAcceleration(enable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay && !isAnimating()) {
            playAnimation();
        }
    }
}

/*
 * Creates the LottieAnimationView host in initComponentHostView, and each attribute setter and JS
 * method acts on that view directly. The one field, mPlayingBeforePause, is written when the
 * activity pauses and read when it resumes.
 */
package com.taobao.homeai.wxmodule;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.l;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex component "lottieview": a Lottie animation. Attributes: src (URL of the animation JSON, or
 * an asset file name), loop, autoplay. JS can call play(), pause() and stop(); the animation
 * pauses with the activity and goes on when it comes back.
 */
public class LottieViewComponent extends WXComponent<LottieAnimationView> {

    private boolean mPlayingBeforePause;

    public LottieViewComponent(l instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    @Override
    protected LottieAnimationView initComponentHostView(Context context) {
        return new LottieAnimationView(context);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        if (src.startsWith("http://") || src.startsWith("https://")) {
            getHostView().setAnimationFromUrl(src);
        } else {
            getHostView().setAnimation(src);
        }
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean loop) {
        getHostView().loop(loop);
    }

    @WXComponentProp(name = "autoplay")
    public void setAutoPlay(boolean autoPlay) {
        // False starts nothing and does not stop an animation already playing.
        if (autoPlay) {
            getHostView().playAnimation();
        }
    }

    @JSMethod
    public void play() {
        getHostView().playAnimation();
    }

    @JSMethod
    public void pause() {
        getHostView().pauseAnimation();
    }

    @JSMethod
    public void stop() {
        getHostView().cancelAnimation();
        // Cancelling leaves the current frame on screen; progress 0 returns the view to the first
        // frame.
        getHostView().setProgress(0f);
    }

    @Override
    public void onActivityPause() {
        // Recorded before pause() so that only an animation that was running is continued on
        // resume.
        mPlayingBeforePause = getHostView().isAnimating();
        pause();
    }

    @Override
    public void onActivityResume() {
        if (mPlayingBeforePause) {
            // Continues from the paused frame instead of starting over.
            getHostView().resumeAnimation();
        }
    }

    @Override
    public void onActivityDestroy() {
        getHostView().cancelAnimation();
    }
}

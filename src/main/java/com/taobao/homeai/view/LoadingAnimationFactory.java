/*
 * Builds a looping loading animation view from the animation/loading.json asset. Each method
 * forwards to $ipChange via ipc$dispatch when that field is set.
 */
package com.taobao.homeai.view;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;

public class LoadingAnimationFactory {

    public static transient volatile IpChange $ipChange;

    public static HPAnimationView createLoadingAnimation(Context context) {
        IpChange change = $ipChange;
        if (change != null) {
            return (HPAnimationView) change.ipc$dispatch("a.(Landroid/content/Context;)Lcom/taobao/homeai/view/HPAnimationView;", new Object[]{context});
        }
        // context is passed straight through with no null check, unlike the error view factories.
        HPAnimationView loadingView = new HPAnimationView(context);
        loadingView.setAnimation("animation/loading.json");
        loadingView.setAutoPlay(true);
        loadingView.loop(true);
        loadingView.setHardwareEnable(true);
        // Speed 2 and a starting progress of 0.8 are shared by both factories.
        loadingView.setSpeed(2);
        loadingView.setProgress(0.8f);
        return loadingView;
    }

    /**
     * Applies exactly the same settings as createLoadingAnimation, so both return identically
     * configured views and any size difference is left to the caller's layout.
     */
    public static HPAnimationView createSmallLoadingAnimation(Context context) {
        IpChange change = $ipChange;
        if (change != null) {
            return (HPAnimationView) change.ipc$dispatch("b.(Landroid/content/Context;)Lcom/taobao/homeai/view/HPAnimationView;", new Object[]{context});
        }
        HPAnimationView loadingView = new HPAnimationView(context);
        loadingView.setAnimation("animation/loading.json");
        loadingView.setAutoPlay(true);
        loadingView.loop(true);
        loadingView.setHardwareEnable(true);
        loadingView.setSpeed(2);
        loadingView.setProgress(0.8f);
        return loadingView;
    }
}

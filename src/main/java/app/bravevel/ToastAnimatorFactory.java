/*
 * Builds fresh 200 ms alpha animator sets for a toast's view. The in and out sets differ only in
 * direction, 0 to 1 or 1 to 0.
 */
package app.bravevel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.taobao.homeai.view.HomeToast;

/**
 * The fade in and fade out of a HomeToast.
 */
public class ToastAnimatorFactory {
    private static final long FADE_DURATION = 200;

    public static AnimatorSet createInAnimator(HomeToast toast) {
        return fade(toast.getView(), 0f, 1f);
    }

    public static AnimatorSet createOutAnimator(HomeToast toast) {
        return fade(toast.getView(), 1f, 0f);
    }

    /**
     * Each call returns a new set that has not been started, so the caller chooses when to run it.
     */
    private static AnimatorSet fade(View view, float from, float to) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, View.ALPHA, from, to));
        set.setDuration(FADE_DURATION);
        return set;
    }
}

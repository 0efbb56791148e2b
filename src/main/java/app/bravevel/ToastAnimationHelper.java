/*
 * Drives a toast's lifetime. The in animation starts at once, and getDuration milliseconds later
 * the out animation starts; when it ends, the toast's container is removed from its parent.
 */
package app.bravevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;

import com.taobao.homeai.view.HomeToast;

/**
 * Shows a HomeToast: fades it in, keeps it for its duration, fades it out and removes it from the
 * page.
 */
public class ToastAnimationHelper {
    private static final ToastAnimationHelper sInstance = new ToastAnimationHelper();
    /**
     * The delayed step runs on the main looper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ToastAnimationHelper getInstance() {
        return sInstance;
    }

    public void show(final HomeToast toast) {
        toast.getInAnimator().start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is added before start so the end is heard. Removal waits for the
                // fade to finish, so the toast fades out rather than vanishing.
                toast.getOutAnimator().addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toast.getParentView().removeView(toast.getContainer());
                    }
                });
                toast.getOutAnimator().start();
            }
        }, toast.getDuration());
    }
}

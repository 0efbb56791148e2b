package com.taobao.detail.rate.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

/**
 * FrameLayout that follows a vertical drag (downward only, unless up-sliding is on), shrinking
 * as it goes when scaling is on. Released past a sixth of its height, or flung, it calls finish;
 * otherwise it springs back. The SlideHandler decides when a drag starts and hears its progress.
 */
public class SlideFrameLayout extends FrameLayout {

    public interface SlideHandler {
        /** Whether a drag by (distanceX, distanceY) from the touch-down point starts a slide. */
        boolean canSlide(float distanceX, float distanceY);

        void onSlideEnd(float offsetX, float offsetY, int distance);

        void onSlideProgress(float offsetY);
    }

    private SlideHandler slideHandler;
    private boolean scaleEnabled;
    private boolean upSlideEnabled;
    private boolean sliding;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public SlideFrameLayout(Context context) {
        super(context);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setUpSlideEnabled(boolean enabled) {
        upSlideEnabled = enabled;
    }

    public void setSlideHandler(SlideHandler handler) {
        slideHandler = handler;
    }

    /** Called when a slide is let go far or fast enough; closes the activity. */
    public void finish(float velocityX, float velocityY) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkSlide(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding && !checkSlide(ev)) {
            return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float dx = ev.getRawX() - downX;
        float dy = upSlideEnabled ? ev.getRawY() - downY : Math.max(0, ev.getRawY() - downY);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            setTranslationX(dx);
            setTranslationY(dy);
            if (scaleEnabled) {
                float scale = Math.max(0.5f, 1 - Math.abs(dy) / Math.max(1, getHeight()));
                setScaleX(scale);
                setScaleY(scale);
            }
            slideHandler.onSlideProgress(dy);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            sliding = false;
            velocityTracker.computeCurrentVelocity(1000);
            float vx = velocityTracker.getXVelocity();
            float vy = velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            slideHandler.onSlideEnd(dx, dy, (int) Math.hypot(dx, dy));
            boolean fling = Math.abs(vy) > 2000 && vy * dy > 0;
            if (action == MotionEvent.ACTION_UP && (Math.abs(dy) > getHeight() / 6f || fling)) {
                finish(vx, vy);
            } else {
                animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
            }
        }
        return true;
    }

    /** Records the touch-down point and starts a slide on a mostly vertical one-finger drag. */
    private boolean checkSlide(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            sliding = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !sliding && slideHandler != null
                && ev.getPointerCount() == 1) {
            float dx = ev.getRawX() - downX;
            float dy = ev.getRawY() - downY;
            sliding = (upSlideEnabled || dy > 0) && Math.abs(dy) > Math.abs(dx) && slideHandler.canSlide(dx, dy);
        }
        return sliding;
    }
}

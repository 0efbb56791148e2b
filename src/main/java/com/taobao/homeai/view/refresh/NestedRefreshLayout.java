/*
 * Every motion goes through mOffset, which setOffset applies to each child as a translation: the
 * content moves down by it, and the refresh view sits its own height higher so its bottom meets
 * the content's top. Touch drags and nested scrolls both call pullTo while moving and release when
 * they end. release either calls refreshing, which animates to threshold() and tells the listener,
 * or animates back to 0. Any new pull cancels a running animation first, so the finger and the
 * animation never fight over the offset.
 */
package com.taobao.homeai.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. Its content moves down when pulled at the top (by touch, or by the
 * unconsumed scroll of a nested scrolling child) and uncovers the refresh view above it. Released
 * past the refresh view's height, or on refreshing(), it stays open, refreshing, and tells the
 * PullListener; finishRefresh() closes it.
 */
public class NestedRefreshLayout extends FrameLayout {
    /**
     * Content moves half as far as the finger or the scroll, so 200px of drag gives an offset of
     * 100px.
     */
    private static final float DRAG_RATE = 0.5f;

    /** Told when a refresh starts. */
    public interface PullListener {
        /** True when the listener took the refresh; either way the view stays open until finishRefresh. */
        boolean onPull();
    }

    private final int mTouchSlop;
    private View mRefreshView;
    private PullListener mListener;
    private boolean mRefreshing;
    private boolean mEnableOverPull = true;
    private boolean mDragging;
    private float mDownY;
    private float mOffset;
    private ValueAnimator mAnimator;

    public NestedRefreshLayout(Context context) {
        this(context, null);
    }

    public NestedRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view shown above the content while pulling and refreshing. */
    public void setRefreshView(View view) {
        if (mRefreshView != null) {
            removeView(mRefreshView);
        }
        mRefreshView = view;
        if (view != null) {
            // Index 0 makes it the first child, drawn beneath the content; reapplying the offset
            // puts it in place at once.
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            setOffset(mOffset);
        }
    }

    public void setOnPullListener(PullListener listener) {
        mListener = listener;
    }

    /** With false the content can be pulled no further than the refresh view's height. */
    public void setEnableOverPull(boolean enable) {
        mEnableOverPull = enable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Opens the refresh view and starts a refresh, as a pull would. */
    public void refreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        animateTo(threshold());
        if (mListener != null) {
            mListener.onPull();
        }
    }

    public void finishRefresh() {
        mRefreshing = false;
        // Closes from wherever the offset is, even when no refresh was running.
        animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout can change the refresh view's height, and with it the translation that hides the
        // view, so the offset is applied again.
        setOffset(mOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag begins only on a downward move past the touch slop while nothing inside
                // can scroll up; mDownY is reset there so the pull starts from zero instead of
                // jumping by the slop.
                if (!mDragging && !mRefreshing && ev.getY() - mDownY > mTouchSlop && !contentCanScrollUp()) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            // Up, cancel or a second finger ends any drag, so the child keeps the events that
            // follow.
            default:
                mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Repeated here because when no child takes the down event, the moves come
                // straight to this method and never pass through interception.
                if (!mDragging && !mRefreshing && ev.getY() - mDownY > mTouchSlop && !contentCanScrollUp()) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                if (mDragging) {
                    pullTo((ev.getY() - mDownY) * DRAG_RATE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                break;
            default:
                break;
        }
        return true;
    }

    // ---- nested scrolling: an unconsumed downward scroll of a child at its top pulls ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // No nested scroll is taken while refreshing, so scrolling a list then leaves the open
        // view alone.
        return !mRefreshing && (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && mOffset > 0) {
            // Gives back pull before the child scrolls up: with offset 30 and dy 100, used is
            // min(100, 60) = 60, the offset drops to 0, and the child scrolls the other 40.
            float used = Math.min(dy, mOffset / DRAG_RATE);
            pullTo(mOffset - used * DRAG_RATE);
            consumed[1] = (int) used;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // A negative unconsumed dy means the child is at its top and still being pulled down;
        // dyUnconsumed -40 adds 20 to the offset.
        if (dyUnconsumed < 0 && !mRefreshing) {
            pullTo(mOffset - dyUnconsumed * DRAG_RATE);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        if (!mRefreshing && mOffset > 0) {
            release();
        }
    }

    // ---- offsets ----

    private void release() {
        // For example, with a refresh view 168px tall, a refresh opens once the offset reaches
        // 168.
        if (mOffset >= threshold()) {
            refreshing();
        } else {
            animateTo(0);
        }
    }

    private void pullTo(float offset) {
        // Cap on the offset: with over-pull it is 2.5 times the threshold, e.g. 420px for a 168px
        // threshold; without it, the threshold itself.
        float max = mEnableOverPull ? threshold() * 2.5f : threshold();
        cancelAnimation();
        setOffset(Math.max(0, Math.min(offset, max)));
    }

    /** The pull distance that starts a refresh: the refresh view's height, at least 48dp. */
    private float threshold() {
        int h = mRefreshView != null ? mRefreshView.getHeight() : 0;
        // At density 3 the floor is 144px, so a missing or short refresh view still needs 144px of
        // pull.
        return Math.max(h, 48 * getResources().getDisplayMetrics().density);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(child == mRefreshView ? offset - child.getHeight() : offset);
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshView && canScrollUp(child)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScrollUp(View view) {
        // Hidden views are skipped, and ViewGroups are searched down to any visible descendant
        // that can scroll toward its top, so a list nested in wrappers still counts.
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}

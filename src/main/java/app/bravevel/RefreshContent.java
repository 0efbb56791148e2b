/*
 * Abstracts the scrolling content inside a refresh layout. The content is attached to a kernel
 * together with its content and scrollable views. It reports size and scroll offset, moves with
 * the spinner, scrolls on request, takes touch events, and can be given a ScrollChecker.
 */
package app.bravevel;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public interface RefreshContent {

    void attachLayout(RefreshKernel kernel, View content, View scrollable);

    View getContentView();

    View getScrollableView();
    int getContentHeight();
    int getScrollOffset();

    void animateSpinner(int top, int bottom);

    void moveSpinner(int top);

    void scrollTo(int x, int y);

    boolean canScroll();

    boolean isContentScrollable(int direction);

    void reset();

    ValueAnimator.AnimatorUpdateListener createScrollListener(RefreshKernel kernel, int top, int bottom, int direction);

    void handleTouch(MotionEvent event);

    void setEnableScroll(boolean enable);

    boolean isEnableScroll();

    void scrollBy(int duration, int setInterpolator, int interpolator, int endScrollY, boolean smooth);

    void setScrollChecker(ScrollChecker checker);

    ViewGroup.LayoutParams getLayoutParams();

}

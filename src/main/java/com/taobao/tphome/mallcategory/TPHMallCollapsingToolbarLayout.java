/*
 * A CollapsingToolbarLayout that forwards every scrim visibility change to an optional listener.
 * It does this after the superclass has applied the change.
 */
package com.taobao.tphome.mallcategory;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

public class TPHMallCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public interface OnScrimListener {
        void onScrimsShown(boolean shown,boolean isAnimate);
    };

    /**
     * When null, scrim changes are applied without any notification.
     */
    private OnScrimListener onScrimListener;

    public TPHMallCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public TPHMallCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPHMallCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnScrimListener getOnScrimListener() {
        return onScrimListener;
    }

    public void setOnScrimListener(OnScrimListener onScrimListener) {
        this.onScrimListener = onScrimListener;
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The superclass call comes first, so the listener is told only after the scrim state has
        // already been updated.
        super.setScrimsShown(shown, animate);
        if (this.onScrimListener != null){
            onScrimListener.onScrimsShown(shown,animate);
        }
    }
}

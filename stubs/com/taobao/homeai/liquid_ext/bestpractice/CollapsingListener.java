/*
 * Stand-in for the tab controller's collapse listener: hears how far the header is collapsed,
 * 0 (open) to 1 (closed), under onCollapsing or onCollapseProgress, whichever it overrides.
 */
package com.taobao.homeai.liquid_ext.bestpractice;

public interface CollapsingListener {

    default void onCollapsing(float fraction) {
        onCollapseProgress(fraction);
    }

    default void onCollapseProgress(float fraction) {
    }
}

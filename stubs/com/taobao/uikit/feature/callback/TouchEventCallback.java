/*
 * Stand-in for the UI kit's touch callback: TListView offers each touch event to its features
 * first; a feature that returns true takes the event (the list then gets a cancel).
 */
package com.taobao.uikit.feature.callback;

import android.view.MotionEvent;

public interface TouchEventCallback {
    boolean beforeDispatchTouchEvent(MotionEvent event);
}

/*
 * Stand-in for the UI kit's drawing callback: a feature's hooks around its host's draw, onDraw and
 * dispatchDraw.
 */
package com.taobao.uikit.feature.callback;

import android.graphics.Canvas;

public interface CanvasCallback {
    void beforeDraw(Canvas canvas);

    void afterDraw(Canvas canvas);

    void beforeOnDraw(Canvas canvas);

    void afterOnDraw(Canvas canvas);

    void beforeDispatchDraw(Canvas canvas);

    void afterDispatchDraw(Canvas canvas);
}

/*
 * Turns two-finger movement into rotation steps by comparing the angle of the line through two
 * pointers between events. Pointer down and up events set the baseline slope. Each move with two
 * or more pointers reports the angle change and the midpoint of pointers 0 and 1 to the listener,
 * then makes the new slope the baseline.
 */
package com.taobao.detail.rate.widget;

import android.view.MotionEvent;

public class RotateGestureDetector {
    private float currentSlope, previousSlope;
    private RotateListener listener;
    private float pointer0X, pointer0Y;
    private float pointer1X, pointer1Y;

    public RotateGestureDetector(RotateListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent e) {

        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (e.getPointerCount() > 1) {
                currentSlope = computeSlope(e);
                // atan maps a slope into -90..90 degrees, and equal X values divide to ±Infinity,
                // giving ±90. Crossing vertical jumps by about 180 (89 to -89), so changes over
                // 120 are not reported, but the baseline still moves.
                double mutualDegree = Math.toDegrees(Math.atan(currentSlope))
                        - Math.toDegrees(Math.atan(previousSlope));
                if (Math.abs(mutualDegree) <= 120) {
                    listener.onRotate((float) mutualDegree,
                            (pointer1X + pointer0X) / 2, (pointer1Y + pointer0Y) / 2);
                }
                previousSlope = currentSlope;
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            if (e.getPointerCount() == 2) {
                previousSlope = computeSlope(e);
            } else if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                    && e.getPointerCount() > 2) {
                // The lifting pointer is still in the event, so the baseline uses the first two
                // other indices: skip 0 gives 1 and 2, skip 1 gives 0 and 2, and skip 2 or more
                // gives 0 and 1.
                int skip = e.getActionIndex();
                int i0 = skip == 0 ? 1 : 0;
                int i1 = skip <= 1 ? 2 : 1;
                previousSlope = (e.getY(i1) - e.getY(i0)) / (e.getX(i1) - e.getX(i0));
            }
            break;
        }
    }

    private float computeSlope(MotionEvent e) {
        pointer0X = e.getX(0);
        pointer0Y = e.getY(0);
        pointer1X = e.getX(1);
        pointer1Y = e.getY(1);
        return (pointer1Y - pointer0Y) / (pointer1X - pointer0X);
    }
}

/*
 * Receives one rotation step in degrees and the gesture's center point.
 */
package com.taobao.detail.rate.widget;

interface RotateListener {
    void onRotate(float mutualDegree, float centerX, float centerY);
}

/*
 * Stand-in for the UI kit's view feature: a piece of behaviour that a host view (TUrlImageView,
 * TListView) takes with addFeature. The host calls constructor(...) and then setHost(host), and
 * calls the callback interfaces (CanvasCallback, LayoutCallback, ...) the feature implements.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbsFeature<T extends View> {
    protected T mHost;

    public abstract void constructor(Context context, AttributeSet attrs, int defStyleAttr);

    public void setHost(T host) {
        mHost = host;
    }
}

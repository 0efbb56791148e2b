/*
 * Stand-in for the UI kit's feature list view: a ListView that hosts features (addFeature) and
 * offers them its touch events first and its scroll changes after.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.taobao.uikit.feature.callback.ScrollCallback;
import com.taobao.uikit.feature.callback.TouchEventCallback;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TListView extends ListView {
    private final List<AbsFeature<? super ListView>> features = new ArrayList<>();

    public TListView(Context context) {
        super(context);
    }

    public TListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFeature(AbsFeature<? super ListView> feature) {
        if (features.contains(feature)) {
            return;
        }
        feature.constructor(getContext(), null, 0);
        feature.setHost(this);
        features.add(feature);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean taken = false;
        for (AbsFeature<?> f : features) {
            if (f instanceof TouchEventCallback) {
                taken |= ((TouchEventCallback) f).beforeDispatchTouchEvent(ev);
            }
        }
        if (!taken) {
            return super.dispatchTouchEvent(ev);
        }
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (AbsFeature<?> f : features) {
            if (f instanceof ScrollCallback) {
                ((ScrollCallback) f).afterOnScrollChanged();
            }
        }
    }
}

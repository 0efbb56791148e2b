/*
 * Makes a FrameLayout square by passing the width spec for both dimensions, so the height follows
 * the width given by the parent and the layout's own height setting is ignored.
 */
package com.taobao.homearch.detail.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 外部指定宽度的情况下，高宽都用宽度覆盖
 */
public class RectFrameLayout extends FrameLayout {

    public RectFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY width spec of 300px makes both sides 300px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

package com.taobao.tphome.common.dxcomponent.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page indicator drawn as a progress bar: the view's background is the track and the thumb
 * covers the share of pages seen so far.
 */
public class HomeArchIndicator extends View {
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNumberOfPages;
    private TYPE mType = TYPE.PROGRESS_PAGE;
    private double mRatio;

    public enum TYPE {
        PROGRESS_PAGE
    }

    public HomeArchIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollBarThumbColor(int color) {
        mThumbPaint.setColor(color);
        invalidate();
    }

    public void setNumberOfPages(int numberOfPages) {
        mNumberOfPages = numberOfPages;
    }

    public void setIndicatorType(TYPE type) {
        mType = type;
    }

    /**
     * Sizes the bar to width x height pixels and fills ratio (0..1) of it.
     */
    public void refreshScrollIndicator(double ratio, int width, int height) {
        mRatio = Math.max(0, Math.min(1, ratio));
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && (params.width != width || params.height != height)) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mType == TYPE.PROGRESS_PAGE && mNumberOfPages > 0) {
            canvas.drawRect(0, 0, (float) (getWidth() * mRatio), getHeight(), mThumbPaint);
        }
    }
}

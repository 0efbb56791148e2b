/*
 * An ImageSpan that centres its drawable on the text line and lifts it by a caller-supplied
 * offset. getSize rewrites the line's font metrics from the drawable height and the paint's font
 * height, and reports the drawable's right bound as the span width. draw translates a saved canvas
 * to the computed position, draws the drawable there, and then restores the canvas.
 */
package com.taobao.mosaic.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.style.ImageSpan;

public class OffsetImageSpan extends ImageSpan {

    /**
     * In pixels; draw lifts the drawable by half of this value using integer division, so an
     * offset of 5 lifts it by 2.
     */
    private int verticalOffset = 0;

    public OffsetImageSpan(final Context context, @DrawableRes final int resourceId, final int verticalAlignment,
            final int verticalOffset) {
        super(context, resourceId, verticalAlignment);
        this.verticalOffset = verticalOffset;
    }

    public OffsetImageSpan(final Drawable b, final int verticalAlignment, final int verticalOffset) {
        super(b, verticalAlignment);
        this.verticalOffset = verticalOffset;
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text,
            final int start, final int end,
            final Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: a drawable 40 high with a font height of 20 gives ascent and top of -(20 +
            // 5) = -25, and bottom and descent of 20 - 5 = 15.
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.top = -(drHeight / 2 + fontHeight / 4);
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.descent = drHeight / 2 - fontHeight / 4;

        }

        // The width is the bounds' right edge, so it equals the drawable width only when the
        // bounds start at 0.
        return rect.right;

    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text,
            final int start, final int end, final float x,
            final int top, final int y, final int bottom, final Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Center the drawable vertically in the line, shifted up by half the offset
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top - verticalOffset / 2;
        // Example: top 0, bottom 60, drawable bottom 40 and offset 10 give transY = 10 + 0 - 5 =
        // 5.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}

/*
 * Draws its drawable as a background sized to the span's text, then draws that text on top,
 * shifted right by the padding.
 */
package com.taobao.mosaic.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class TextImageSpan extends ImageSpan {
    private final int padding = 10;

    public TextImageSpan(final Drawable b, final int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, float x, final int top, final int y,
            final int bottom, final Paint paint) {
        int width = Math.round(paint.measureText(text, start, end));

        // The bounds are reset on every draw: the width is the measured text plus 10 and the
        // height is a fixed 80, so text measuring 15 gives a 25 by 80 drawable.
        getDrawable().setBounds(0, 0, width + padding, 80);

        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        // This runs after super.draw so the text lies over the drawable.
        canvas.drawText(text.subSequence(start, end).toString(), x + padding, y, paint);

    }
}

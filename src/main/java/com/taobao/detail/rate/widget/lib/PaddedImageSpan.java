/*
 * An ImageSpan whose drawable is sized around the spanned text and drawn behind it, with the text
 * drawn again on top. getSize sets the drawable's bounds from the text metrics plus padding and
 * offsets, and draw then uses those bounds. draw shifts by offsetX, draws the drawable, then draws
 * the text centered on it.
 */
package com.taobao.detail.rate.widget.lib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class PaddedImageSpan extends ImageSpan {
    private boolean skipMeasure = false;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int offsetX;
    private int extraWidth;
    private int offsetY;
    private int textColor;

    private boolean boldText = false;

    public PaddedImageSpan(Drawable bg, int align) {
        super(bg, align);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setExtraWidth(int extraWidth) {
        this.extraWidth = extraWidth;
    }

    public void setOffsetY(int offSetY) {
        this.offsetY = offSetY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {
        // The translate by offsetX is undone by restore. The drawable's bottom sits below the
        // baseline by the font's bottom plus leading, paddingBottom and offsetY. The text is
        // centered horizontally on the drawable with its baseline raised by offsetY.
        canvas.save();
        canvas.translate(this.offsetX, 0);
        int textWidth = Math.round(paint.measureText(text, start, end));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int drawableWidth = getDrawable().getBounds().width();
        super.draw(canvas, text, start, end, x, top, y, y + (int)(fm.bottom + fm.leading)
                + paddingBottom + offsetY, paint);
        if (textColor != 0) {
            paint.setColor(textColor);
        }
        if (boldText) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        canvas.drawText(text.subSequence(start, end).toString(), x
                + (drawableWidth - textWidth) / 2, y - offsetY, paint);
        canvas.restore();
    }

    /**
     * Example: text 40px wide, left and right padding 4 each and offsetY 2 give a drawable width
     * of 40 + 8 + 4 = 52. The returned width adds offsetX and extraWidth to that, and offsetY also
     * adds twice its value to the height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (!skipMeasure) {
            int textWidth = Math.round(paint.measureText(text, start, end)) + paddingLeft
                    + paddingRight + offsetY * 2;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int height = (int)Math.ceil(fontMetrics.bottom - fontMetrics.top) + paddingTop
                    + paddingBottom + offsetY * 2;
            getDrawable().setBounds(0, 0, textWidth, height);
        }
        return super.getSize(paint, text, start, end, fm) + offsetX + extraWidth;
    }

}

package com.taobao.mosaic.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView built from pieces: each piece is a run of text with its own colour, size and style,
 * or a picture (an OffsetImageSpan) shown in place of its text. display() shows the pieces added
 * since reset(); a piece added after that (a picture that finished loading) shows at once.
 */
public class Label extends TextView {
    private final List<Piece> pieces = new ArrayList<Piece>();
    private boolean displayed;

    public Label(Context context) {
        super(context);
    }

    public void reset() {
        pieces.clear();
        displayed = false;
        setText("");
    }

    public void addPiece(Piece piece) {
        pieces.add(piece);
        if (displayed) {
            display();
        }
    }

    public void display() {
        displayed = true;
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Piece piece : pieces) {
            int start = text.length();
            text.append(piece.text);
            int end = text.length();
            if (piece.drawable != null) {
                text.setSpan(new OffsetImageSpan(piece.drawable, piece.align, 0), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            if (piece.textColor != null) {
                text.setSpan(new ForegroundColorSpan(piece.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (piece.textSize > 0) {
                text.setSpan(new AbsoluteSizeSpan(piece.textSize, piece.dip), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setSpan(new StyleSpan(piece.textStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    /** One run of the label, made by its Builder. */
    public static class Piece {
        final String text;
        final Integer textColor;
        final int textSize;
        final boolean dip;
        final int textStyle;
        final Drawable drawable;
        final int align;

        Piece(Builder b) {
            text = b.text == null ? "" : b.text;
            textColor = b.textColor;
            textSize = b.textSize;
            dip = b.dip;
            textStyle = b.textStyle;
            drawable = b.drawable;
            align = b.align;
        }

        public static class Builder {
            private final String text;
            private Integer textColor;
            private int textSize;
            private boolean dip;
            private int textStyle;
            private Drawable drawable;
            private int align;

            public Builder(String text) {
                this.text = text;
            }

            public Builder setTextColor(int color) {
                textColor = color;
                return this;
            }

            /** The size in dip when dip is true, else in pixels. */
            public Builder setTextSize(int size, boolean dip) {
                textSize = size;
                this.dip = dip;
                return this;
            }

            /** A Typeface style, e.g. Typeface.BOLD. */
            public Builder setTextStyle(int style) {
                textStyle = style;
                return this;
            }

            /** Shows drawable (with its bounds set) in place of the text, centred on the line. */
            public Builder setDrawable(Drawable drawable, int align) {
                this.drawable = drawable;
                this.align = align;
                return this;
            }

            public Piece build() {
                return new Piece(this);
            }
        }
    }
}

/*
 * A TextView that shows an ordered list of styled text pieces as one spannable string. Pieces are
 * made with LabelPieceBuilder and then added, replaced or removed by position. Nothing is shown
 * until display() runs: it joins every piece's text and applies each piece's spans over that
 * piece's own character range. A piece may also carry a background drawable drawn through
 * PaddedImageSpan and a typeface applied through BTypefaceSpan. Builder values pass through
 * differently named fields in LabelPiece, so a setter's effect is found by tracing it through the
 * LabelPiece constructor.
 */
package com.taobao.detail.rate.widget.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Label extends TextView {

    /**
     * Only display() turns these into text, so edits to the list do not change what is shown until
     * display() is called.
     */
    private List<LabelPiece> mPieces;
    /**
     * Static, so it holds the text size in px of whichever Label was initialised last. Each new
     * LabelPieceBuilder reads it as its size default when constructed, and it is 0 before any
     * Label exists.
     */
    private static int DEFAULT_ABSOLUTE_TEXT_SIZE;
    /**
     * A relative size of 1 leaves the text size unchanged.
     */
    private static float DEFAULT_RELATIVE_TEXT_SIZE = 1f;

    public Label(Context context) {
        super(context);
        init();
    }

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Label(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPieces = new ArrayList<LabelPiece>();
        DEFAULT_ABSOLUTE_TEXT_SIZE = (int) getTextSize();
    }

    public void addPiece(LabelPiece piece) {
        mPieces.add(piece);
    }

    /**
     * These position-based edits follow ArrayList rules and throw on out-of-range indices, unlike
     * getPiece, which returns null.
     */
    public void addPiece(LabelPiece piece, int position) {
        mPieces.add(position, piece);
    }

    public void replacePieceAt(int position, LabelPiece piece) {
        mPieces.set(position, piece);
    }

    public void removePiece(int position) {
        mPieces.remove(position);
    }

    public LabelPiece getPiece(int position) {
        if (position >= 0 && position < mPieces.size()) {
            return mPieces.get(position);
        }
        return null;
    }

    /**
     * Two passes: the first joins all texts so the spannable has its final length. The second
     * walks the pieces with a running index so each piece's spans cover [index, index + length),
     * e.g. pieces "ab" and "cde" get 0..2 and 2..5.
     */
    public void display() {
        StringBuilder labelString = new StringBuilder();
        for (LabelPiece piece : mPieces) {
            labelString.append(piece.text);
        }
        int index = 0;
        SpannableString spannable = new SpannableString(labelString.toString());
        for (LabelPiece piece : mPieces) {
            spannable = getSpannablesString(piece, spannable, index, index + piece.text.length());
            index += piece.text.length();
        }
        setText(spannable);
    }

    /**
     * Applies one piece's styles to its range and returns the same spannable. Boolean styles,
     * typeface, drawable, background and appearance apply only when set, while style, absolute
     * size, relative size and foreground color spans are always added.
     */
    private SpannableString getSpannablesString(LabelPiece piece, SpannableString spannableString,
                                                int startIndex, int endIndex) {
        if (piece.subscripted) {
            spannableString.setSpan(new SubscriptSpan(), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (piece.superscripted) {
            spannableString.setSpan(new SuperscriptSpan(), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (piece.strikethrough) {
            spannableString.setSpan(new StrikethroughSpan(), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (piece.underlined) {
            spannableString.setSpan(new UnderlineSpan(), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (piece.typeface != null) {
            spannableString.setSpan(new BTypefaceSpan("", piece.typeface), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A piece drawable becomes a PaddedImageSpan with align 0 (bottom) over the text, and -1
        // marks a value as unset. setShadowRadius feeds the extra width and setShadowColor the
        // vertical offset. setImageOffsetTop, Bottom, Left and Right feed the left, right, top and
        // bottom padding. setLineSpacing feeds the text color when nonzero, and the horizontal
        // offset comes from a builder field with no setter.
        if(piece.pieceDrawable != null){
            PaddedImageSpan backgroundSpan = new PaddedImageSpan(piece.pieceDrawable,0);
            if(piece.shadowColor != 0){
                backgroundSpan.setTextColor(piece.shadowColor);
            }
            if(piece.shadowRadius != -1){
                backgroundSpan.setPaddingLeft(piece.shadowRadius);
            }
            if(piece.shadowDx != -1){
                backgroundSpan.setPaddingRight(piece.shadowDx);
            }
            if(piece.shadowDy != -1){
                backgroundSpan.setPaddingTop(piece.shadowDy);
            }
            if(piece.imagePaddingTop != -1){
                backgroundSpan.setPaddingBottom(piece.imagePaddingTop);
            }
            if(piece.imagePaddingLeft != -1){
                backgroundSpan.setOffsetX(piece.imagePaddingLeft);
            }
            if(piece.imagePaddingRight != -1){
                backgroundSpan.setExtraWidth(piece.imagePaddingRight);
            }
            if(piece.paddingLeft != -1){
                backgroundSpan.setOffsetY(piece.paddingLeft);
            }
            spannableString.setSpan(backgroundSpan, startIndex, endIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
        }
        // fontStyle comes from the builder's appearanceRes, which is 0 by default, the value of
        // Typeface.NORMAL.
        spannableString.setSpan(new StyleSpan(piece.fontStyle), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // relativeSizeEnabled comes from the builder's superscriptFlag. In the else branch, the
        // second argument of the builder's setTextColor becomes the dip flag, so true reads the
        // size as dp. The size is the builder's textColor field, which defaults to
        // DEFAULT_ABSOLUTE_TEXT_SIZE.
        if (piece.relativeSizeEnabled) {
            spannableString.setSpan(new AbsoluteSizeSpan(piece.absoluteSize), startIndex,
                    endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new AbsoluteSizeSpan(piece.absoluteSize, piece.boldFlag),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new RelativeSizeSpan(piece.relativeSize), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color is the first argument of the builder's setTextColor, or Color.BLACK by
        // default, unless changeTextColor has overwritten it.
        spannableString.setSpan(new ForegroundColorSpan(piece.textColor), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // -1 is the int value of Color.WHITE (0xFFFFFFFF), the builder default, so a white
        // background adds no span.
        if (piece.backgroundColor != -1) {
            spannableString.setSpan(new BackgroundColorSpan(piece.backgroundColor), startIndex,
                    endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // appearanceRes comes from the builder's style field.
        if (piece.appearanceRes != 0) {
            spannableString.setSpan(
                    new TextAppearanceSpan(this.getContext(), piece.appearanceRes), startIndex,
                    endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Replaces the list rather than clearing it and empties the text at once; pieces must be added
     * again before display() shows anything.
     */
    public void reset() {
        mPieces = new ArrayList<LabelPiece>();
        Label.this.setText("");
    }

    public static class LabelPiece {
        /**
         * Builder defaults are fixed when it is constructed, including the size read from
         * DEFAULT_ABSOLUTE_TEXT_SIZE, so create it after a Label has been initialised.
         */
        public static class LabelPieceBuilder {
            private int appearanceRes = 0;
            private int imagePaddingLeft = -1;
            private int imagePaddingBottom = -1;
            private int shadowColor = -1;
            private int shadowRadius = -1;
            private int paddingTop = -1;
            private int imageOffsetLeft = -1;
            private int imageOffsetRight = -1;
            private int imageOffsetBottom = -1;
            private int imageOffsetTop = -1;
            private int imageHeight = 0;
            private int imageWidth = -1;
            private int style;
            private boolean strikeFlag = false;
            private boolean italicFlag = false;
            private boolean boldFlag = false;
            private boolean underlineFlag = false;
            private boolean superscriptFlag = false;
            private Drawable drawable = null;
            private String text;
            private boolean clickableFlag = false;
            private int textColor = DEFAULT_ABSOLUTE_TEXT_SIZE;
            private int absoluteSize = Color.BLACK;
            private int backgroundColor = Color.WHITE;
            private float relativeSize = DEFAULT_RELATIVE_TEXT_SIZE;
            private boolean relativeSizeFlag = false;
            private Typeface typeface = null;
            private Drawable backgroundDrawable;
            private Context builderContext;
            private int lineSpacing;
            

            public LabelPieceBuilder() {
                text = "";
            }

            public LabelPieceBuilder(String text) {
                this.text = text;
            }
            public void setImageOffsetTop(int imageOffsetTop){
                this.imageOffsetTop = imageOffsetTop;
            }
            public void setImageOffsetBottom(int imageOffsetBottom){
                this.imageOffsetBottom = imageOffsetBottom;
            }
            public void setImageOffsetLeft(int imageOffsetLeft){
                this.imageOffsetLeft = imageOffsetLeft;
            }
            public void setImageOffsetRight(int imageOffsetRight){
                this.imageOffsetRight = imageOffsetRight;
            }
            public void setShadowRadius(int shadowRadius){
                this.shadowRadius = shadowRadius;
            }
            public void setShadowColor(int shadowColor){
                this.shadowColor = shadowColor;
            }
            /**
             * The first value becomes the piece's foreground color, and the flag becomes the dp
             * flag of its absolute size span, through the LabelPiece constructor.
             */
            public LabelPieceBuilder setTextColor(int textColor,
                    boolean relativeSizeFlag) {
                this.absoluteSize = textColor;
                this.relativeSizeFlag = relativeSizeFlag;
                return this;
            }

            /**
             * White, which equals -1, means no background span is added.
             */
            public LabelPieceBuilder setBackgroundColor(int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }
            
            /**
             * A non-null drawable makes display() draw this piece through a PaddedImageSpan.
             */
            public LabelPieceBuilder setBackgroundDrawable(
                    Drawable drawable) {
                this.backgroundDrawable = drawable;
                return this;
            }
            public LabelPiece build() {
                return new LabelPiece(this);
            }
            
            public void setLineSpacing(int lineSpacing){
                this.lineSpacing = lineSpacing;
            }
        }

        private boolean clickable;
        private Drawable pieceDrawable;

            /**
             * Copies builder values into differently named fields that getSpannablesString reads.
             * The builder has no setters for the underline, superscript, subscript, strikethrough
             * and relative-size flags, so those stay false.
             */
            public LabelPiece(LabelPieceBuilder builder) {
                this.text = builder.text;
                this.absoluteSize = builder.textColor;
                this.textColor = builder.absoluteSize;
                this.backgroundColor = builder.backgroundColor;
                this.relativeSize = builder.relativeSize;
                this.fontStyle = builder.appearanceRes;
                this.underlined = builder.boldFlag;
                this.superscripted = builder.strikeFlag;
                this.subscripted = builder.underlineFlag;
                this.strikethrough = builder.italicFlag;
                this.relativeSizeEnabled = builder.superscriptFlag;
                this.context  = builder.builderContext;
                this.imageWidth = builder.imageWidth;
                this.imageHeight = builder.imageHeight;
                this.drawable = builder.drawable;
                this.typeface = builder.typeface;
                this.boldFlag = builder.relativeSizeFlag;
                this.clickable = builder.clickableFlag;
                this.pieceDrawable = builder.backgroundDrawable;
                this.appearanceRes = builder.style;
                this.paddingLeft = builder.shadowColor;
                this.paddingTop = builder.paddingTop;
                this.imagePaddingLeft = builder.imagePaddingLeft;
                this.imagePaddingRight = builder.shadowRadius;
                this.imagePaddingBottom = builder.imagePaddingBottom;
                this.imagePaddingTop = builder.imageOffsetRight;
                this.shadowRadius = builder.imageOffsetTop;
                this.shadowDx = builder.imageOffsetBottom;
                this.shadowDy = builder.imageOffsetLeft;
                this.shadowColor = builder.lineSpacing;
                

            }

        private String text;
        private final int absoluteSize;
        private final float relativeSize;
        private final boolean underlined;
        private final boolean superscripted;
        private final boolean subscripted;
        private final boolean strikethrough;
        private final boolean relativeSizeEnabled;
        private final Typeface typeface;
        private boolean boldFlag;
        private final int fontStyle;
        private int textColor;
        private final int backgroundColor;
        private Context context;
        private final int imageHeight;
        private final int imageWidth;
        private final Drawable drawable;
        private int appearanceRes;
        private int imagePaddingBottom;
        private int imagePaddingLeft;
        private int imagePaddingRight;
        private int imagePaddingTop;
        private int shadowRadius;
        private int shadowDx;
        private int shadowDy;
        private int paddingLeft;
        private int shadowColor;
        private int paddingTop;

        /**
         * Called by changeTextColor; it is LabelPiece's only setter after build.
         */
        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

    };

    /**
     * Sets one color on every piece and redisplays straight away.
     */
    public void changeTextColor(int textColor) {
        for (LabelPiece piece : mPieces) {
            piece.setTextColor(textColor);
        }
        display();
    }

    /**
     * Applies a Typeface object instead of a family name; both overrides use mTypeface, so the
     * family passed to TypefaceSpan plays no part in drawing or measuring.
     */
    public static class BTypefaceSpan extends TypefaceSpan {

        private final Typeface mTypeface;

        public BTypefaceSpan(String family, Typeface type) {
            super(family);
            mTypeface = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, mTypeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, mTypeface);
        }

        /**
         * Keeps styles the old paint had but the new typeface lacks by faking them. For example,
         * old bold-italic (3) with a normal typeface (0) gives fake = 3, so bold is faked and text
         * is skewed by -0.25. A paint with no typeface counts as style 0.
         */
        private static void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

}

/*
 * Stand-in for DinamicX's text node (obfuscated name w): a TextView with text, text size (px) and
 * text colour attributes. onBeforeMeasure lets a subclass style the TextView it is measured with.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamicx.ac;

public class w extends DXWidgetNode {
    public static final long KEY_TEXT = 11L, KEY_TEXT_SIZE = 12L, KEY_TEXT_COLOR = 13L;

    private String text;
    private double textSize;
    private String textColor;

    @Override
    public DXWidgetNode build(Object tag) {
        return new w();
    }

    @Override
    public void onClone(DXWidgetNode source, boolean deepClone) {
        super.onClone(source, deepClone);
        if (source instanceof w) {
            w other = (w) source;
            text = other.text;
            textSize = other.textSize;
            textColor = other.textColor;
        }
    }

    @Override
    public View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof TextView) {
            apply((TextView) view);
        }
    }

    /** Measures the text with a TextView styled like the rendered one. */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        if (ac.d() != null) {
            TextView textView = new TextView(ac.d());
            apply(textView);
            onBeforeMeasure(textView);
            textView.measure(childSpec(widthMeasureSpec, layoutWidth), childSpec(heightMeasureSpec, layoutHeight));
            width = textView.getMeasuredWidth();
            height = textView.getMeasuredHeight();
        }
        setMeasuredDimension(resolve(layoutWidth, widthMeasureSpec, width), resolve(layoutHeight, heightMeasureSpec, height));
    }

    /** Hook run on the measuring TextView before it is measured. */
    public void onBeforeMeasure(TextView textView) {
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        if (key == KEY_TEXT) {
            text = value;
        } else if (key == KEY_TEXT_COLOR) {
            textColor = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    public void onSetDoubleAttribute(long key, double value) {
        if (key == KEY_TEXT_SIZE) {
            textSize = value;
        } else {
            super.onSetDoubleAttribute(key, value);
        }
    }

    private void apply(TextView textView) {
        textView.setText(text);
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        }
        if (textColor != null) {
            textView.setTextColor(Color.parseColor(textColor));
        }
    }
}

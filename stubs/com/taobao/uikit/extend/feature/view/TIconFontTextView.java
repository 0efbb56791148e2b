/*
 * Stand-in for the UI kit's icon-font text view: a TextView that shows its text in the icon font
 * "uik_iconfont.ttf" from the app's assets when there is one, else in the default typeface.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TIconFontTextView extends TextView {
    private static Typeface iconFont;
    private static boolean iconFontTried;

    public TIconFontTextView(Context context) {
        this(context, null);
    }

    public TIconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!iconFontTried) {
            iconFontTried = true;
            try {
                iconFont = Typeface.createFromAsset(context.getAssets(), "uik_iconfont.ttf");
            } catch (RuntimeException noFont) {
                iconFont = null;
            }
        }
        if (iconFont != null) {
            setTypeface(iconFont);
        }
    }
}

/*
 * Stand-in for a Weex font entry: a font family name and its Typeface.
 */
package com.taobao.weex.utils;

import android.graphics.Typeface;

public class FontDO {
    private final String mFontFamilyName;
    private final Typeface mTypeface;

    public FontDO(String fontFamilyName, Typeface typeface) {
        mFontFamilyName = fontFamilyName;
        mTypeface = typeface;
    }

    public String getFontFamilyName() {
        return mFontFamilyName;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }
}

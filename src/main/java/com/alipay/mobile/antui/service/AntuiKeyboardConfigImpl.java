package com.alipay.mobile.antui.service;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Supplies keyboard resources from the caller's context: one of two backspace drawables chosen by
 * the flag, a fixed down-arrow drawable, and no number typeface.
 */
public class AntuiKeyboardConfigImpl implements IAntuiKeyboardConfig {
    @Override
    public Drawable getBackspaceDrawable(Context context, boolean z) {
        if (z) {
            return context.getResources().getDrawable(2131231266);
        }
        return context.getResources().getDrawable(2131231269);
    }

    @Override
    public Drawable getDownArrowDrawable(Context context) {
        return context.getResources().getDrawable(2131231478);
    }

    @Override
    public Typeface getNumberTypeface(Context context) {
        // Always returns null, so no typeface is supplied for numbers here.
        return null;
    }
}

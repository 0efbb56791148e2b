/*
 * Stand-in for the UI kit's keyboard look config: the drawables and number typeface an app gives.
 */
package com.alipay.mobile.antui.service;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface IAntuiKeyboardConfig {
    Drawable getBackspaceDrawable(Context context, boolean pressed);

    Drawable getDownArrowDrawable(Context context);

    Typeface getNumberTypeface(Context context);
}

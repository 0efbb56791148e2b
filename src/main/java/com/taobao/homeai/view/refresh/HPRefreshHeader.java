/*
 * Builds its content once, in the constructor: a ProgressBar centred in a frame whose minimum
 * height keeps the band open.
 */
package com.taobao.homeai.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The pull-to-refresh header: a small spinner in a 56dp band.
 */
public class HPRefreshHeader extends FrameLayout {

    public HPRefreshHeader(Context context) {
        this(context, null);
    }

    public HPRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp converted to pixels, so at density 3 the spinner is 72px square and the
        // band is at least 168px tall.
        int size = (int) (24 * density);
        setMinimumHeight((int) (56 * density));
        addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
    }
}

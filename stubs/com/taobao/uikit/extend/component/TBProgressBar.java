/*
 * Stand-in for the UI kit's loading progress bar: an indeterminate (spinning) ProgressBar.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TBProgressBar extends ProgressBar {

    public TBProgressBar(Context context) {
        this(context, null);
    }

    public TBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

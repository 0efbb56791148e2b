/*
 * Stand-in for the UI kit's circular loading indicator: an indeterminate (spinning) ProgressBar.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TBCircularProgress extends ProgressBar {

    public TBCircularProgress(Context context) {
        this(context, null);
    }

    public TBCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

/*
 * Stand-in for cmykit's pull-to-refresh header factory: a small indeterminate spinner.
 */
package com.taobao.android.cmykit.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

public class RefreshViewFactory {

    public static View create(Context context) {
        return new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
    }
}

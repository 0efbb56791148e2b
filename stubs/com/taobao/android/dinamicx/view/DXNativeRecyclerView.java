/*
 * Stand-in for DinamicX's DXNativeRecyclerView: the RecyclerView that scroll and slider layout
 * nodes render their children into.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DXNativeRecyclerView extends RecyclerView {
    public DXNativeRecyclerView(Context context) {
        super(context);
    }

    public DXNativeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for the header list of the liquid tab controller: a RecyclerView as tall as all its
 * cells, which does not scroll by itself (the header collapses instead).
 */
package com.taobao.homeai.liquid_ext.bestpractice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MaxRecyclerView extends RecyclerView {

    public MaxRecyclerView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}

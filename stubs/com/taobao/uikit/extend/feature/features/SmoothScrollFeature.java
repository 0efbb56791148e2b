/*
 * Stand-in for the UI kit's smooth-scroll list feature: makes its ListView host draw a smooth
 * scrollbar and keep its scrolling cache on.
 */
package com.taobao.uikit.extend.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;

public class SmoothScrollFeature extends AbsFeature<ListView> {

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public void setHost(ListView host) {
        super.setHost(host);
        host.setSmoothScrollbarEnabled(true);
        host.setScrollingCacheEnabled(true);
    }
}

package com.taobao.tphome.search.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cloud of hot search words; laid out and tapped like the history cloud.
 */
public class TpHomeSearchRecommendView extends TpHomeSearchHistoryView {

    public TpHomeSearchRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.taobao.tphome.search.customview;

import android.util.DisplayMetrics;

import com.taobao.android.dinamicx.u;
import com.taobao.homeai.AppContextHolder;

import app.bravevel.DataParser;

/**
 * The "searchEmptyHeight" template function of the results feed: the height in dp the empty
 * result placeholder takes, the screen's height less the search bar, status bar and filter row
 * (150dp), so the placeholder fills the page below them.
 */
public class EmptyHeightView extends DataParser {

    @Override
    public Object evalWithArgs(Object[] args, u dxRuntimeContext) {
        DisplayMetrics metrics = AppContextHolder.getContext().getResources().getDisplayMetrics();
        return Math.max(0, Math.round(metrics.heightPixels / metrics.density) - 150);
    }
}

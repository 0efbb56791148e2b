/*
 * Stand-in for the liquid list's refresh animator: the default item animations without the
 * cross-fade on changed items, so a cell updated in place does not flash.
 */
package com.taobao.android.cmykit.refresh;

import android.support.v7.widget.DefaultItemAnimator;

public class RefreshItemAnimator extends DefaultItemAnimator {

    public RefreshItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}

/*
 * Stand-in for the tab controller's cell-click listener: hears each click event of a tab feed's
 * cells, with the feed, the clicked view, the event's arguments and the cell.
 */
package com.taobao.homeai.liquid_ext.bestpractice.common;

import android.view.View;

import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;
import com.tmall.wireless.tangram3.structure.BaseCell;

public interface NavigatorClickListener {

    void onNavigatorClick(LiquidFeedFragment feed, View view, Object[] args, BaseCell cell);
}

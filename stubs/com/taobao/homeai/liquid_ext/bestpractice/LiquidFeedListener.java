/*
 * Stand-in for the tab controller's feed listener: hears each tab feed as it is made.
 */
package com.taobao.homeai.liquid_ext.bestpractice;

import com.taobao.homeai.liquid_ext.bestpractice.common.LiquidFeedHost;

public interface LiquidFeedListener {

    void onFeedHostCreated(LiquidFeedHost host);
}

/*
 * Stand-in for a tab of the liquid tab controller that holds a feed.
 */
package com.taobao.homeai.liquid_ext.bestpractice.common;

public interface LiquidFeedHost {

    void scrollToTop();
}

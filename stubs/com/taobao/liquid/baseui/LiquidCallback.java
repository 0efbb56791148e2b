/*
 * Stand-in for the liquid base UI's view marker: what a presenter reports to.
 */
package com.taobao.liquid.baseui;

public interface LiquidCallback {
}

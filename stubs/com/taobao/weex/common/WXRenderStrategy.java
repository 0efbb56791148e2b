/*
 * Stand-in for the Weex render strategy.
 */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}

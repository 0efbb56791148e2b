/*
 * Single-method callback that hands an untyped event object to its receiver.
 */
package com.taobao.detail.rate.view;

/**
 * 一个仅含方法onEvent，用于通用的事件回调
 */
public interface EventCallback {
    void onEvent(Object eventObject);
}

/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.taobao.detail.rate.view;

/**
 * 一个仅含方法onResult，用于通用的返回结果回调
 *
 */
public interface ResultCallback<T> {
    void onResult(T result);
}

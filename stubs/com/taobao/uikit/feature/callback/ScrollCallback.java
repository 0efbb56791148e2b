/*
 * Stand-in for the UI kit's scroll callback: TListView tells its features after each scroll or
 * layout of its items.
 */
package com.taobao.uikit.feature.callback;

public interface ScrollCallback {
    void afterOnScrollChanged();
}

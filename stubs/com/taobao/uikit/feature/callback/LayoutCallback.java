/*
 * Stand-in for the UI kit's layout callback: a feature's hooks around its host's onLayout.
 */
package com.taobao.uikit.feature.callback;

public interface LayoutCallback {
    void beforeOnLayout(boolean changed, int l, int t, int r, int b);

    void afterOnLayout(boolean changed, int l, int t, int r, int b);
}

/*
 * Stand-in for SmartRefreshLayout's RefreshState: the states a refresh layout goes through.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullToUpLoad, PullDownCanceled, PullUpCanceled, ReleaseToRefresh,
    ReleaseToLoad, Refreshing, Loading, RefreshFinish, LoadFinish
}

/*
 * Lets components reach their RefreshLayout and request state resets, header or footer height, and
 * no-more-data. The request methods return the kernel, so calls can be chained.
 */
package app.bravevel;

import android.support.annotation.NonNull;

public interface RefreshKernel {

    @NonNull
    RefreshLayout getRefreshLayout();

    RefreshKernel requestDefaultState();
    int getSpinnerHeight();

    RefreshKernel requestHeaderHeight(int height);

    RefreshKernel requestFooterHeight(int height);

    RefreshKernel requestNoMoreData();
    RefreshKernel resetState();
}

/*
 * Public face of the refresh container. It returns the ViewGroup, ends a refresh or load-more
 * after a delay, and toggles pure-scroll, nested-scroll and auto-load-more modes. Setters return
 * the layout so calls can be chained.
 */
package app.bravevel;

import android.view.ViewGroup;

public interface RefreshLayout {

    public ViewGroup getLayout();

    public RefreshLayout finishRefresh(int delayed);
    public RefreshLayout finishLoadmore(int delayed);

    public RefreshLayout setEnablePureScrollMode(boolean enable);
    public boolean isEnablePureScrollMode();

    public RefreshLayout setEnableNestedScroll(boolean enable);

    public RefreshLayout setEnableAutoLoadmore(boolean enable);
    public boolean isEnableLoadmore();
    public boolean isEnableScrollContentWhenLoaded();
}

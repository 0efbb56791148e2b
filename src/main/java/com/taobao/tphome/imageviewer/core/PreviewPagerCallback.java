package com.taobao.tphome.imageviewer.core;

/**
 * Hears the media pager: the page selected, and whether it may scroll on past its last
 * (forward) or first (backward) page.
 */
public interface PreviewPagerCallback {

    void onPageSelected(int position);

    boolean canScrollForward();

    boolean canScrollBackward();
}

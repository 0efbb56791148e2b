/*
 * Hosts the cart page as a web page and reports each change in its visibility to the page tracker.
 * When the page is shown again after being hidden, it sends a "CART.SHOW" event into the web view,
 * but not on its first showing.
 */
package com.taobao.tphome.homepage.fragment.maintab;

import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.homeai.browser.fragment.WebFragment;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.router.annotation.RouterRule;

/**
 * 购物车
 */

@RouterRule("homearch://m.homearch.com/cart")
public class CartFragment extends WebFragment {

    private static final String SPMB = "cart";
    private static final String UT_PAGE_NAME = "Page_Cart";

    /**
     * Starts false so the first showing sends no event; it is set on every hide and cleared once
     * the event has been sent.
     */
    private boolean needRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resetShowLoadingFeatrue(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        needRefresh = true;
        PageTracker.trackPageVisibility(getActivity(), UT_PAGE_NAME, false, SPMB);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The event is sent only after a hide has happened, so it marks a return to the cart
        // rather than the first display.
        if (needRefresh) {
            fireEvent("CART.SHOW", "");
            needRefresh = false;
        }
        PageTracker.trackPageVisibility(getActivity(), UT_PAGE_NAME, true, SPMB);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void fireEvent(String event, String data) {
        // Only a WVUCWebView receives the event; with no web view, or another kind of web view,
        // the event is dropped without error.
        if (getWebView() != null && getWebView() instanceof WVUCWebView) {
            ((WVUCWebView) getWebView()).fireEvent(event, data);
        }
    }
}

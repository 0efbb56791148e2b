package com.taobao.homeai.browser;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.AttributeSet;

/**
 * The app's hybrid web view: a WVUCWebView, so pages get the JS bridge plugins and JS events.
 * Made in code (web tabs, page preload) and from layouts (the property page).
 */
public class BrowserHybridWebView extends WVUCWebView {

    public BrowserHybridWebView(Context context) {
        super(context);
    }

    public BrowserHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

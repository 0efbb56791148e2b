/*
 * Stand-in for the UC kernel's WebView: the platform WebView (shadowed by the test host), plus
 * coreDestroy(), which releases it.
 */
package com.uc.webview.export;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void coreDestroy() {
        destroy();
    }
}

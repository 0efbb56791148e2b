/*
 * Stand-in for the page-preload adapter: the Provider the host gives, which makes web views,
 * gives the Application and the page map (JSON: page name -> URL).
 */
package com.taobao.PRA;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

public class PraAdapter {
    public interface Provider {
        WVUCWebView createWebView(Context context);

        Application getApplication();

        String getPageMap();
    }
}

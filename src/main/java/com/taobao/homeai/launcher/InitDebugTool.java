package com.taobao.homeai.launcher;

import android.app.Application;
import android.webkit.WebView;

import com.taobao.homeai.AppConfig;

/**
 * Debug tools: in a debug build, web pages can be inspected from a desktop browser.
 */
public class InitDebugTool {

    public void init(Application application) {
        if (AppConfig.isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}

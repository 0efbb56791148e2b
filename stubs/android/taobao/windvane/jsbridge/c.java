/*
 * Stand-in for the web container's JS API plugin base (obfuscated name of WVApiPlugin). The plugin
 * manager creates a plugin, gives it the page's context and web view, then runs execute(...):
 * true means the action was handled and will be answered through the callback context.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

public abstract class c {
    protected Context mContext;
    protected WVUCWebView mWebView;

    public void initialize(Context context, WVUCWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    protected abstract boolean execute(String action, String params, WVCallBackContext callback);
}

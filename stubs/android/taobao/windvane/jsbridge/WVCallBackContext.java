/*
 * Stand-in for the web container's JS call callback: belongs to the web view that made the call
 * and records the answer (success or error, with the result JSON). With no JS engine here the
 * answer is kept for the caller to read instead of being sent back into the page.
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.extra.uc.WVUCWebView;

public class WVCallBackContext {
    private final WVUCWebView mWebView;
    private Boolean mSuccess;
    private String mResult;

    public WVCallBackContext(WVUCWebView webView) {
        mWebView = webView;
    }

    public WVUCWebView getWebview() {
        return mWebView;
    }

    public void success() {
        success(new n());
    }

    public void success(n result) {
        answer(true, result);
    }

    public void error(String msg) {
        n result = new n();
        result.put("msg", msg);
        error(result);
    }

    public void error(n result) {
        answer(false, result);
    }

    private void answer(boolean success, n result) {
        result.put("ret", success ? "HY_SUCCESS" : "HY_FAILED");
        mSuccess = success;
        mResult = result.toJsonString();
    }

    /** null until answered, then whether the call succeeded. */
    public Boolean isSuccess() {
        return mSuccess;
    }

    /** The answer's JSON, or null until answered. */
    public String getResult() {
        return mResult;
    }
}

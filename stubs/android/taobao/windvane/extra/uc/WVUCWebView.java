/*
 * Stand-in for the web container's UC-kernel web view: a platform WebView with JavaScript and DOM
 * storage on. fireEvent(name, data) sends a JS event to the page as a document CustomEvent whose
 * detail is data (evaluated in the page) and keeps the names of the events fired.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.uc.webview.export.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WVUCWebView extends WebView {
    private final List<String> mFiredEvents = new ArrayList<>();

    public WVUCWebView(Context context) {
        super(context);
        setUp();
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void fireEvent(String event, String data) {
        mFiredEvents.add(event);
        String detail = data == null || data.isEmpty() ? "{}" : data;
        evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ",{detail:" + JSONObject.quote(detail) + "}));", null);
    }

    /** Names of the events fired so far, oldest first. */
    public List<String> getFiredEvents() {
        return mFiredEvents;
    }

    /** Results for pages that started an activity (file choosers); the stand-in starts none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

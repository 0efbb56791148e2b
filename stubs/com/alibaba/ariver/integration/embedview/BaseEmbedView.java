/*
 * Stand-in for the mini-app embed-view base: a native view a page places by type. The container
 * sets mOuterApp and calls onCreate with the view's params ("id" is its view id), then getView,
 * onReceivedRender / onReceivedMessage for the page's calls, and the web-view lifecycle hooks
 * (empty by default). sendEvent sends an event to the page: with no page here the event
 * ({"type", "data"}) is kept and the callback gets an empty answer.
 */
package com.alibaba.ariver.integration.embedview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseEmbedView implements IEmbedView {
    public App mOuterApp;
    private String mViewId;
    private final List<JSONObject> mSentEvents = new ArrayList<>();

    public void onCreate(Map<String, String> params) {
        if (params != null) {
            mViewId = params.get("id");
        }
    }

    public abstract View getView(int width, int height, String viewId, String type, Map<String, String> params);

    public abstract String getType();

    public String getViewId() {
        return mViewId;
    }

    public void onReceivedMessage(String message, JSONObject params, BridgeCallback callback) {
    }

    public void onReceivedRender(JSONObject params, BridgeCallback callback) {
    }

    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWebViewResume() {
    }

    public void onWebViewPause() {
    }

    public void onAttachedToWebView() {
    }

    public void onDetachedToWebView() {
    }

    public void onParamChanged(String[] names, String[] values) {
    }

    public Bitmap getSnapshot() {
        return null;
    }

    public void onDestroy() {
    }

    public void sendEvent(String type, JSONObject data, IEmbedCallback callback) {
        JSONObject event = new JSONObject();
        event.put("type", type);
        event.put("data", data);
        mSentEvents.add(event);
        if (callback != null) {
            callback.onResponse(new JSONObject());
        }
    }

    /** Events sent to the page so far, oldest first. */
    public List<JSONObject> getSentEvents() {
        return mSentEvents;
    }
}

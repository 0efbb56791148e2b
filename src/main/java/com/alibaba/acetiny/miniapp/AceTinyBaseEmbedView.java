package com.alibaba.acetiny.miniapp;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Base for the inner renderers that AceTinyView hosts. Every method is an empty default, so
 * subclasses override only what they use. The fields are public because AceTinyView fills them in
 * before calling onCreate and getView.
 */
public class AceTinyBaseEmbedView {
    public EmbadDelegate delegate = null;
    public String TAG = "acetiny";
    public String mViewID = "";
    public App mOuterApp = null;
    public Context mContext = null;


    /**
     * onDestroy
     */
    public void onDestroy() {
        // Clearing these references lets the app, delegate and context be collected even while
        // this object is still held.
        mOuterApp = null;
        delegate = null;
        mContext = null;
    }


    /**
     * getView
     * @param width embadView width
     * @param height embadView height
     * @param viewId embadView id
     * @param viewtype embadView type
     * @param viewparams embadView params
     * @return view
     */
    public View getView(int width, int height, String viewId, String viewtype, Map<String, String> viewparams) {
        // Subclasses return here the view that AceTinyView adds to its container.
        return null;
    }


    /**
     * onCreate
     * @param params bridge params
     */
    public void onCreate(Map<String, String> params) {

    }


    /**
     * onReceivedMessage
     * @param message bridge message
     * @param params bridge params
     * @param callback bridge callback
     */
    public void onReceivedMessage(String message, JSONObject params, BridgeCallback callback) {
    }


    public void pause() {
    }

    public void resume() {
    }

}

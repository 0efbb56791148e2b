/*
 * Receives responses to events sent by AceTinyView.sendAceTinyEvent; onResponse only turns the
 * data into a JSON string without keeping it.
 */
package com.alibaba.acetiny.miniapp;

import android.support.annotation.Keep;

import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.fastjson.JSONObject;

@Keep
/**
 * embedview
 * */
public class AceTinyEmbedCallback implements IEmbedCallback {

    @Override
    public void onResponse(JSONObject data) {
        data.toJSONString();
    }
}

/*
 * Stand-in for cmykit's mtop helper: sends one api call with its params as the JSON data through
 * the mtop stand-in (RemoteBusiness), so the listener hears on the main thread.
 */
package com.taobao.android.cmykit.network;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopRequestHelper {

    public static void request(String api, String version, Map<String, ?> params, IRemoteBaseListener listener) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setData(JSON.toJSONString(params != null ? params : new HashMap<String, String>()));
        RemoteBusiness.build(request).registeListener(listener).startRequest();
    }

    /** The reply's "data" object as JSON text ("{}" when it has none). */
    public static String dataOf(MtopResponse response) {
        org.json.JSONObject data = response.getDataJsonObject();
        return data != null ? data.toString() : "{}";
    }
}

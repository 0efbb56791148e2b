/*
 * Stand-in for the base of the app's own mtop requests: a subclass names its api and version and
 * calls request(params); the listener hears on the main thread.
 */
package com.taobao.homeai.liquid_ext.network.api;

import com.taobao.android.cmykit.network.MtopRequestHelper;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class BaseMtopRequest {

    private final String api;
    private final String version;
    private final RequestListener listener;

    protected BaseMtopRequest(String api, String version, RequestListener listener) {
        this.api = api;
        this.version = version;
        this.listener = listener;
    }

    protected void request(Map<String, ?> params) {
        MtopRequestHelper.request(api, version, params, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo out, Object context) {
                listener.onSuccess(BaseMtopRequest.this, MtopRequestHelper.dataOf(response), false);
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                listener.onFail(BaseMtopRequest.this, response.getRetCode(), false);
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                onError(type, response, context);
            }
        });
    }
}

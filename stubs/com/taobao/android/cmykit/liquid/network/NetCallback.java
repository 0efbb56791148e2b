/*
 * Stand-in for the liquid request callback that gets the reply's data object. A failure goes to
 * onFailure, which by default hands it on to onError, so a listener overrides either name.
 */
package com.taobao.android.cmykit.liquid.network;

import com.alibaba.fastjson.JSONObject;

public interface NetCallback {

    void onSuccess(BaseMtopRequest request, JSONObject data, boolean fromCache);

    default void onFailure(BaseMtopRequest request, String error, boolean fromCache) {
        onError(request, error, fromCache);
    }

    default void onError(BaseMtopRequest request, String error, boolean fromCache) {
    }
}

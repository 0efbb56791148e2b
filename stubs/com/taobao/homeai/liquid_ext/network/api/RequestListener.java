/*
 * Stand-in for the listener of an app mtop request: the reply's data object as JSON text, or the
 * gateway's ret code.
 */
package com.taobao.homeai.liquid_ext.network.api;

public interface RequestListener {

    void onSuccess(BaseMtopRequest request, String data, boolean fromCache);

    void onFail(BaseMtopRequest request, String error, boolean fromCache);
}

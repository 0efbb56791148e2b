/*
 * Stand-in for the liquid request listener that gets the reply's data object as JSON text.
 */
package com.taobao.android.cmykit.liquid.network;

public interface MtopListener {

    void onSuccess(BaseMtopRequest request, String data, boolean fromCache);

    void onFail(BaseMtopRequest request, String error, boolean fromCache);
}

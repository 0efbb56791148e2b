/*
 * Stand-in for the liquid request listener that gets the reply's data object as JSON text and
 * hears a failure under onFailure or onError, whichever the listener overrides.
 */
package com.taobao.android.cmykit.liquid.network;

public interface LiquidRequestListener extends MtopListener {

    @Override
    default void onFail(BaseMtopRequest request, String error, boolean fromCache) {
        onFailure(request, error, fromCache);
    }

    default void onFailure(BaseMtopRequest request, String error, boolean fromCache) {
        onError(request, error, fromCache);
    }

    default void onError(BaseMtopRequest request, String error, boolean fromCache) {
    }
}

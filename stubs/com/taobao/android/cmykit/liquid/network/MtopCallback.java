/*
 * Stand-in for one of the liquid request callbacks that get the reply's data object: the same
 * shape as NetCallback (onSuccess, and onFailure or onError).
 */
package com.taobao.android.cmykit.liquid.network;

public interface MtopCallback extends NetCallback {
}

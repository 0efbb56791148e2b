/*
 * Stand-in for the liquid page request whose callback gets the reply's data object (send,
 * sendRequest or startRequest with a NetStrategy and a cache key); see BaseMtopRequest.
 */
package com.taobao.android.cmykit.liquid.network;

public class ControllerHolder extends BaseMtopRequest {

    public ControllerHolder(String msCode, NetCallback callback, String liquidName) {
        super(msCode, callback, liquidName, false);
    }
}

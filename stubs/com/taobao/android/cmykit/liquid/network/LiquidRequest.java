/*
 * Stand-in for the liquid request whose listener gets the reply's data object as JSON text
 * (send or sendRequest with a use-cache flag); see BaseMtopRequest.
 */
package com.taobao.android.cmykit.liquid.network;

public class LiquidRequest extends BaseMtopRequest {

    public LiquidRequest(String msCode, LiquidRequestListener listener, String bizName) {
        super(msCode, listener, bizName, false);
    }
}

/*
 * Stand-in for the liquid request built with either callback kind: a LiquidMtopListener gets the
 * reply's data object, a LiquidRequestListener its JSON text; see BaseMtopRequest.
 */
package com.taobao.android.cmykit.liquid.network;

public class LiquidMtopRequest extends BaseMtopRequest {

    public LiquidMtopRequest(String msCode, LiquidMtopListener listener, String bizName) {
        super(msCode, listener, bizName, false);
    }

    public LiquidMtopRequest(String msCode, LiquidRequestListener listener, String bizName) {
        super(msCode, listener, bizName, false);
    }
}

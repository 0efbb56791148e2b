/*
 * Stand-in for mtop's business listener: success with the typed output (or null) and the request
 * context, or a failure. Called on the main thread.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteListener {

    void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext);

    /** A business failure; also a system failure when the listener has no onSystemError. */
    void onError(int requestType, MtopResponse response, Object requestContext);
}

/*
 * Asks the server for a single display flag for the logged-in user and reports it as a boolean to
 * a PreCheckCallback. preCheck builds a GET request to the preCheck API carrying only the user id,
 * attaches an anonymous listener and starts the request. The listener turns a successful response
 * into the "display" value inside "data", and it turns both error paths into false. The callback
 * passed to the constructor is the only state. It is read through the static getCallback, which
 * the adviser listeners in this package also call.
 */
package com.taobao.homeai.message.adviser.request;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.message.util.ImLogger;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class PreCheckRequest {
    public static transient volatile IpChange $ipChange;
    /**
     * Set once in the constructor and may be null; when it is null, every result is dropped.
     */
    private PreCheckCallback callback;

    /**
     * A static accessor lets the anonymous listener and the other listener classes read the
     * callback. A null argument throws NullPointerException.
     */
    public static PreCheckCallback getCallback(PreCheckRequest preCheckRequest) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PreCheckCallback) ipChange.ipc$dispatch("a.(Lcom/taobao/homeai/message/adviser/request/a;)Lcom/taobao/homeai/message/adviser/request/a$a;", new Object[]{preCheckRequest});
        }
        return preCheckRequest.callback;
    }

    public PreCheckRequest(PreCheckCallback callback) {
        this.callback = callback;
    }

    public void preCheck() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // The parameter map holds only userId, read from LoginManager at the moment preCheck runs.
        HashMap hashMap = new HashMap();
        hashMap.put("userId", LoginManager.getInstance().getUserId());
        MtopCommonExecuteRequest mtopCommonExecuteRequest = new MtopCommonExecuteRequest();
        mtopCommonExecuteRequest.API_NAME = "mtop.taobao.tphome.cattery.call.preCheck";
        mtopCommonExecuteRequest.paramMap = hashMap;
        // The parameters are logged through TLog before the request is built. The chained calls
        // attach the listener before startRequest, so each outcome reaches the listener below.
        TLog.loge(ImLogger.MODULE, "ImAdviser", "preCheck sendEnterRequest params:" + hashMap.toString());
        ((RemoteBusiness) RemoteBusiness.build(mtopCommonExecuteRequest, TaoHelper.getTTID()).reqMethod(MethodEnum.GET)).registeListener(new IRemoteBaseListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object obj) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("onSystemError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, obj});
                    return;
                }
                // A system error is reported as false, so the caller can treat it the same as a
                // negative answer.
                ImLogger.log(ImLogger.MODULE, "adviser preCheck request onSystemError, response:" + mtopResponse.toString(), true);
                if (PreCheckRequest.getCallback(PreCheckRequest.this) != null) {
                    PreCheckRequest.getCallback(PreCheckRequest.this).onDisplayResult(false);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("onSuccess.(ILmtopsdk/mtop/domain/MtopResponse;Lmtopsdk/mtop/domain/BaseOutDo;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, baseOutDo, obj});
                } else if (mtopResponse == null) {
                } else {
                    // A null response skips both earlier branches and ends with no callback, so
                    // the caller hears nothing. The same happens when the data object is null or
                    // when an exception is caught.
                    try {
                        if (mtopResponse.getDataJsonObject() == null) {
                            return;
                        }
                        ImLogger.log(ImLogger.MODULE, "adviser preCheck request onSuccess, response:" + mtopResponse.toString(), true);
                        if (PreCheckRequest.getCallback(PreCheckRequest.this) != null) {
                            JSONObject data = null;
                            if (mtopResponse.getDataJsonObject() != null) {
                                data = mtopResponse.getDataJsonObject().getJSONObject("data");
                            }
                            // With "data":{"display":true}, onDisplayResult(true) is called. A
                            // "data" object without "display" gives false. A missing "data" key
                            // makes getJSONObject throw; the throw is caught, and no result is
                            // delivered at all.
                            boolean display = false;
                            if (data != null) {
                                display = data.optBoolean("display", false);
                            }
                            PreCheckRequest.getCallback(PreCheckRequest.this).onDisplayResult(display);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object obj) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("onError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, obj});
                    return;
                }
                // An error response is also reported as false after logging.
                ImLogger.log(ImLogger.MODULE, "adviser preCheck request onSuccess, response:" + mtopResponse.toString(), true);
                if (PreCheckRequest.getCallback(PreCheckRequest.this) != null) {
                    PreCheckRequest.getCallback(PreCheckRequest.this).onDisplayResult(false);
                }
            }
        }).startRequest(MtopCommonExecuteRequest.class);
    }

    /**
     * Subclasses override onDisplayResult to receive the answer. The base version does nothing
     * unless $ipChange is set, and then it only forwards the call.
     */
    public abstract static class PreCheckCallback {
        public static transient volatile IpChange $ipChange;

        public void onDisplayResult(boolean display) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(display)});
            }
        }
    }
}

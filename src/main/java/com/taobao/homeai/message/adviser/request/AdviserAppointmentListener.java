/*
 * Receives the three outcome callbacks of a remote request and logs the response; the
 * PreCheckRequest it holds is used only to check whether that request carries a callback. Each
 * callback first forwards to the static $ipChange when one is set, and then skips its own body.
 * onSuccess and onError go on to look inside the response JSON for a "data" object with "res" and
 * "desc" entries, and stop early when any piece is missing.
 */
package com.taobao.homeai.message.adviser.request;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.message.util.ImLogger;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviserAppointmentListener implements IRemoteBaseListener {
    /**
     * Shared by all instances; when non-null, each method passes its arguments and a signature
     * string to it and returns without running its own code.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Read only through PreCheckRequest.getCallback, whose result decides whether the JSON is read
     * in onSuccess and onError.
     */
    public final PreCheckRequest request;

    public AdviserAppointmentListener(PreCheckRequest request) {
        this.request = request;
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSystemError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, obj});
            return;
        }
        // A system error is only logged with the full response text; nothing is passed on to the
        // request's callback.
        ImLogger.log(ImLogger.MODULE, "adviser appointment request onSystemError, response:" + mtopResponse.toString(), true);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSuccess.(ILmtopsdk/mtop/domain/MtopResponse;Lmtopsdk/mtop/domain/BaseOutDo;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, baseOutDo, obj});
            return;
        }
        // Exceptions from the JSON access are caught and printed here, not thrown to the network
        // layer. For example, getJSONObject throws when "data" is absent or is not an object.
        try {
            if (mtopResponse == null) {
                return;
            }
            if (mtopResponse.getDataJsonObject() == null) {
                return;
            }
            ImLogger.log(ImLogger.MODULE, "adviser appointment request onSuccess, response:" + mtopResponse.toString(), true);
            // When the request has no callback, processing stops right after the log line.
            if (PreCheckRequest.getCallback(this.request) == null || mtopResponse.getDataJsonObject() == null) {
                return;
            }
            JSONObject data = mtopResponse.getDataJsonObject().getJSONObject("data");
            if (data == null) {
                return;
            }
            data.optBoolean("res", false);
            data.optString("desc", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, obj});
            return;
        }
        // Here logging comes before the callback and data checks, so an error response is logged
        // even when no callback exists.
        ImLogger.log(ImLogger.MODULE, "adviser appointment request onSuccess, response:" + mtopResponse.toString(), true);
        if (PreCheckRequest.getCallback(this.request) == null || mtopResponse.getDataJsonObject() == null) {
            return;
        }
        // Only JSONException is caught in this block, whereas onSuccess catches any Exception.
        try {
            JSONObject data = mtopResponse.getDataJsonObject().getJSONObject("data");
            if (data == null) {
                return;
            }
            data.optBoolean("res", false);
            data.optString("desc", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Listens for the outcome of a render call and logs each response. On success it looks up a "data"
 * object holding service-time and contact fields. As in the appointment listener, each callback
 * defers to $ipChange when it is set, and the JSON is read only when the held PreCheckRequest has
 * a callback.
 */
package com.taobao.homeai.message.adviser.request;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.message.util.ImLogger;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class AdviserRenderListener implements IRemoteBaseListener {
    public static transient volatile IpChange $ipChange;
    /**
     * Used only to test, through PreCheckRequest.getCallback, whether the JSON should be read.
     */
    public final PreCheckRequest request;

    public AdviserRenderListener(PreCheckRequest request) {
        this.request = request;
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSystemError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, obj});
            return;
        }
        // A system error is logged and goes no further.
        ImLogger.log(ImLogger.MODULE, "adviser callRender request onSystemError, response:" + mtopResponse.toString(), true);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSuccess.(ILmtopsdk/mtop/domain/MtopResponse;Lmtopsdk/mtop/domain/BaseOutDo;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, baseOutDo, obj});
            return;
        }
        // A null response or a null data object ends the call before anything is logged.
        try {
            if (mtopResponse == null) {
                return;
            }
            if (mtopResponse.getDataJsonObject() == null) {
                return;
            }
            ImLogger.log(ImLogger.MODULE, "adviser callRender request onSuccess, response:" + mtopResponse.toString(), true);
            if (PreCheckRequest.getCallback(this.request) == null || mtopResponse.getDataJsonObject() == null) {
                return;
            }
            // getJSONObject throws JSONException when "data" is missing, and the catch below turns
            // that into a printed stack trace.
            JSONObject data = mtopResponse.getDataJsonObject().getJSONObject("data");
            if (data == null) {
                return;
            }
            // Each entry is read with a default, false for the flag and an empty string for the
            // texts, so absent keys do not raise anything.
            data.optBoolean("inServiceTime", false);
            data.optString("modifyAgreementDesc", "");
            data.optString("outOfServiceTimeInfo", "");
            data.optString("servicePhone", "");
            data.optString("mobile", "");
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
        // Errors are only logged; no callback or JSON access follows.
        ImLogger.log(ImLogger.MODULE, "adviser callRender request onSuccess, response:" + mtopResponse.toString(), true);
    }
}

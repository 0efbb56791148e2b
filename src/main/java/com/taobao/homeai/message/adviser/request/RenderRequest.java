/*
 * Sends a render request with a parameter map built from the caller's arguments and stored user
 * data. The raw response JSON is handed to a RenderCallback together with that same map.
 * requestRender gathers the map from its arguments, the logged-in user and greeting values kept by
 * TPHUserInfoManager. It wraps the map in an execute request tagged with MSCODE and starts a GET
 * call. The anonymous listener reports true with the data JSON string on success. Both error paths
 * report false, along with the data JSON when present or null otherwise.
 */
package com.taobao.homeai.message.adviser.request;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.message.engine.extension.biz.request.MtopTaobaoAihomeTacExecuteResponse;
import com.taobao.homeai.message.util.ImLogger;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;
import com.taobao.tphome.common.userinfo.TPHUserInfoManager;
import com.taobao.tphome.common.userinfo.bean.TPHDecorationInfo;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class RenderRequest {
    public static transient volatile IpChange $ipChange;
    /**
     * Sent as msCodes on every render request.
     */
    public static final String MSCODE = "2020120900";
    /**
     * Set once in the constructor; when it is null, responses are logged but not delivered.
     */
    private RenderCallback callback;

    /**
     * Static accessor used by the anonymous listener; a null argument throws NullPointerException.
     */
    public static RenderCallback getCallback(RenderRequest renderRequest) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RenderCallback) ipChange.ipc$dispatch("a.(Lcom/taobao/homeai/message/adviser/request/b;)Lcom/taobao/homeai/message/adviser/request/b$a;", new Object[]{renderRequest});
        }
        return renderRequest.callback;
    }

    public RenderRequest(RenderCallback callback) {
        this.callback = callback;
    }

    public void requestRender(String renderChannel, String targetId, String extInfo, boolean hasFirstCard, String advisorId, String cid) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZLjava/lang/String;Ljava/lang/String;)V", new Object[]{this, renderChannel, targetId, extInfo, new Boolean(hasFirstCard), advisorId, cid});
            return;
        }
        final HashMap hashMap = new HashMap();
        // targetId is used only when it is non-empty and all digits. With renderChannel "shop" and
        // targetId "123", shopId becomes 123L. Any other channel gives storeId 123L instead, and
        // "12a" adds neither key. A digit string beyond the long range makes Long.parseLong throw
        // NumberFormatException out of this method.
        if (!TextUtils.isEmpty(targetId) && TextUtils.isDigitsOnly(targetId)) {
            if ("shop".equals(renderChannel)) {
                hashMap.put("shopId", Long.parseLong(targetId));
            } else {
                hashMap.put("storeId", Long.parseLong(targetId));
            }
        }
        // advisorId follows the same digits-only rule, including the NumberFormatException for
        // values too large for a long.
        if (!TextUtils.isEmpty(advisorId) && TextUtils.isDigitsOnly(advisorId)) {
            hashMap.put("advisorId", Long.parseLong(advisorId));
        }
        // userId and renderChannel are always put, even when null, because HashMap accepts null
        // values.
        hashMap.put("userId", LoginManager.getInstance().getUserId());
        hashMap.put("renderChannel", renderChannel);
        // extInfo is added only when non-empty, so an empty string leaves the key out entirely.
        if (!TextUtils.isEmpty(extInfo)) {
            hashMap.put("extInfo", extInfo);
        }
        // The stored greeting values are optional. The channel URI becomes installSource only when
        // non-empty, and the city code is added only when a geographic object exists.
        String greetChannelURI = TPHUserInfoManager.getInstance().getGreetChannelURI();
        if (!TextUtils.isEmpty(greetChannelURI)) {
            hashMap.put("installSource", greetChannelURI);
        }
        TPHDecorationInfo.GeographicVO greetGeographicVO = TPHUserInfoManager.getInstance().getGreetGeographicVO();
        if (greetGeographicVO != null) {
            hashMap.put("amapCityCode", greetGeographicVO.gbCityCode);
        }
        int greetDemandOrdinal = TPHUserInfoManager.getInstance().getGreetDemandOrdinal();
        // homeType is sent only for a positive ordinal, so 0 or a negative value leaves it out.
        if (greetDemandOrdinal > 0) {
            hashMap.put("homeType", Integer.valueOf(greetDemandOrdinal));
        }
        // needFirstCard is true only for the "main" channel without a first card. For example,
        // ("main", false) gives true, ("main", true) gives false, and ("shop", false) gives false.
        hashMap.put("needFirstCard", Boolean.valueOf("main".equals(renderChannel) && !hasFirstCard));
        hashMap.put("liquidName", "liquid_message_render");
        hashMap.put("serviceCode", "decorationAdvisorRender");
        // cid is always put, so a null cid is sent as a null value.
        hashMap.put("cid", cid);
        MtopTaobaotphomeTacExecuteRequest mtopTaobaotphomeTacExecuteRequest = new MtopTaobaotphomeTacExecuteRequest();
        mtopTaobaotphomeTacExecuteRequest.msCodes = MSCODE;
        mtopTaobaotphomeTacExecuteRequest.paramMap = hashMap;
        // The full parameter map is logged before the request is built and started.
        TLog.loge(ImLogger.MODULE, "ImAdviser", "sendEnterRequest params:" + hashMap.toString());
        ((RemoteBusiness) RemoteBusiness.build(mtopTaobaotphomeTacExecuteRequest, TaoHelper.getTTID()).reqMethod(MethodEnum.GET)).registeListener(new IRemoteBaseListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object obj) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("onSystemError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, obj});
                    return;
                }
                // The same hashMap that was sent is handed back, so the callback sees exactly the
                // parameters of this call. It can be captured because it is final.
                ImLogger.log(ImLogger.MODULE, "adviser request onSystemError, response:" + mtopResponse.toString(), true);
                if (RenderRequest.getCallback(RenderRequest.this) != null) {
                    RenderRequest.getCallback(RenderRequest.this).onRenderResult(false, mtopResponse.getDataJsonObject() != null ? mtopResponse.getDataJsonObject().toString() : null, hashMap);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("onSuccess.(ILmtopsdk/mtop/domain/MtopResponse;Lmtopsdk/mtop/domain/BaseOutDo;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, baseOutDo, obj});
                    return;
                }
                // A null response or a null data object ends the call without reaching the
                // callback, and the caller gets no result.
                try {
                    if (mtopResponse == null) {
                        return;
                    }
                    if (mtopResponse.getDataJsonObject() == null) {
                        return;
                    }
                    ImLogger.log(ImLogger.MODULE, "adviser request onSuccess, response:" + mtopResponse.toString(), true);
                    if (RenderRequest.getCallback(RenderRequest.this) != null) {
                        // On success the callback receives true and the data object serialized
                        // with toString.
                        RenderRequest.getCallback(RenderRequest.this).onRenderResult(true, mtopResponse.getDataJsonObject().toString(), hashMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object obj) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("onError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, new Integer(i), mtopResponse, obj});
                    return;
                }
                // An error response is reported like a system error: false, plus the data JSON
                // string or null.
                ImLogger.log(ImLogger.MODULE, "adviser request onSuccess, response:" + mtopResponse.toString(), true);
                if (RenderRequest.getCallback(RenderRequest.this) != null) {
                    RenderRequest.getCallback(RenderRequest.this).onRenderResult(false, mtopResponse.getDataJsonObject() != null ? mtopResponse.getDataJsonObject().toString() : null, hashMap);
                }
            }
        }).startRequest(MtopTaobaoAihomeTacExecuteResponse.class);
    }

    /**
     * data may be null on the error paths; params is the map that was sent with the request.
     */
    public interface RenderCallback {
        void onRenderResult(boolean success, String data, HashMap<String, Object> params);
    }
}

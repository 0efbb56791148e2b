/*
 * Sends a collect request for one key/value pair, optionally merged with extra fields, to one of
 * two configured remote APIs, then reports the finished call to the protocol dispatcher. collect
 * and collectSecondary differ only in which API name and version they pass. Both build their
 * parameters through buildParams, which calls prepareCollectMap and wraps the merged map as a JSON
 * string under "collectMap", and then hand them to sendRequest. sendRequest issues the call
 * through MtopRequestHelper with a listener whose success, error and system-error callbacks all
 * dispatch the API name and the caller's parameters. Every method first checks the static
 * $ipChange hook and, if one is set, forwards its arguments there instead of running its own body.
 */
package com.taobao.tphome.common.interactive;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.bifrost.protocal.ProtocolDispatcher;
import com.taobao.android.cmykit.network.MtopRequestHelper;
import com.taobao.android.community.collection.service.CollectValueUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class InteractiveCollector {

    /**
     * Each method reads this volatile field once into a local, so the instanceof check and the
     * forwarded call use the same instance even if the field is reassigned meanwhile.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * The primary pair is used by collect and the secondary pair by collectSecondary.
     */
    private static String apiName = "";
    private static String apiVersion = "";
    private static String secondApiName = "";
    private static String secondApiVersion = "";

    public static void collect(String key, String value, HashMap<String, String> ext, final CollectionListener listener) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/util/HashMap;Lcom/taobao/tphome/common/interactive/a$a;)V", new Object[]{key, value, ext, listener});
        } else {
            // Parameters are built before the request is sent, so a non-empty ext has already been
            // modified by prepareCollectMap when sendRequest runs.
            sendRequest(apiName, apiVersion, true, buildParams(key, value, ext), listener);
        }
    }

    public static void collectSecondary(String key, String value, HashMap<String, String> ext, final CollectionListener listener) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;Ljava/lang/String;Ljava/util/HashMap;Lcom/taobao/tphome/common/interactive/a$a;)V", new Object[]{key, value, ext, listener});
        } else {
            sendRequest(secondApiName, secondApiVersion, true, buildParams(key, value, ext), listener);
        }
    }

    private static void sendRequest(final String api, String version, boolean needEcode, HashMap<String, String> param, final CollectionListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;ZLjava/util/HashMap;Lcom/taobao/tphome/common/interactive/a$a;)V", new Object[]{api, version, Boolean.valueOf(needEcode), param, listener});
            return;
        }
        // The request helper gets a fresh map, so a null or empty param is sent as an empty map.
        // The listener below still dispatches the original param reference, which may be null.
        HashMap<String, String> paramMap = new HashMap();
        if (param != null && param.size() > 0) {
            paramMap.putAll(param);
        }
        // Every outcome of the request is reported to the protocol dispatcher
        MtopRequestHelper.request(api, version, paramMap, (new IRemoteBaseListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context) {
                IpChange innerIpChange = $ipChange;
                if (innerIpChange instanceof IpChange) {
                    innerIpChange.ipc$dispatch("onSuccess.(ILmtopsdk/mtop/domain/MtopResponse;Lmtopsdk/mtop/domain/BaseOutDo;Ljava/lang/Object;)V", new Object[]{this, i, mtopResponse, baseOutDo, context});
                } else {
                    try {
                        // The bytes are decoded with the platform default charset. A null
                        // response, null bytes or malformed JSON throw here and fall into the
                        // catch, which dispatches the same way, so the dispatcher is reached
                        // whether or not parsing succeeds.
                        JSONObject json = JSON.parseObject(new String(mtopResponse.getBytedata()));
                        if (json.containsKey("result")) {
                            String result = json.getString("result");
                            if ("true".equals(result)) {
                                json.getString("toastMsg");
                            } else {
                                json.getString("toastMsg");
                            }
                        }
                        ProtocolDispatcher.getInstance().dispatch("", api, param);

                    } catch (Throwable e) {
                        ProtocolDispatcher.getInstance().dispatch("", api, param);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object context) {
                IpChange innerIpChange = $ipChange;
                if (innerIpChange instanceof IpChange) {
                    innerIpChange.ipc$dispatch("onError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, i, mtopResponse, context});
                    return;
                }
                ProtocolDispatcher.getInstance().dispatch("", api, param);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object context) {
                IpChange innerIpChange = $ipChange;
                if (innerIpChange instanceof IpChange) {
                    innerIpChange.ipc$dispatch("onSystemError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, i, mtopResponse, context});
                    return;
                }
                ProtocolDispatcher.getInstance().dispatch("", api, param);
            }
        }));
    }

    private static HashMap<String, String> buildParams(String key, String value, HashMap<String, String> ext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (HashMap) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/util/HashMap;)Ljava/util/HashMap;", new Object[]{key, value, ext});
        } else {
            // Example: key "k", value "v" and a null ext give collectMap {k=v}, so params becomes
            // a single entry, collectMap, holding the JSON text {"k":"v"}.
            HashMap<String,String> collectMap = prepareCollectMap(key,value,ext);
            HashMap<String,String> params = new HashMap<>();
            params.put("collectMap", JSON.toJSONString(collectMap));
            return params;
        }
    }

    // Merges value into ext under key (ext itself is modified) and copies the result
    private static HashMap<String, String> prepareCollectMap(String key, String value, HashMap<String, String> ext) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (HashMap) ipChange.ipc$dispatch("b.(Ljava/lang/String;Ljava/lang/String;Ljava/util/HashMap;)Ljava/util/HashMap;", new Object[]{key, value, ext});
        }
        HashMap<String,String> collectMap = new HashMap<>();
        // With no extras, only the pair itself is sent and ext is not touched. A null key or value
        // is stored as given.
        if (ext == null || ext.isEmpty()) {
            collectMap.put(key, value);
        } else {
            // Example: ext {k=old, x=1} with key k and value v gives valueList [v, old], with the
            // new value first. The joined string replaces the old entry, leaving both ext and the
            // returned copy as {k=joined, x=1}.
            if (ext.containsKey(key)) {
                String eValue = ext.get(key);
                List<String> valueList = new ArrayList<>();
                valueList.add(value);
                valueList.add(eValue);

                ext.remove(key);
                ext.put(key, CollectValueUtil.join(valueList));

            } else {
                ext.put(key, value);
            }
            // Because the result is a separate copy, later changes to ext do not alter the
            // returned map.
            collectMap.putAll(ext);
        }
        return collectMap;
    }

    /**
     * Has no members here; instances are forwarded with the other arguments to the $ipChange hook.
     */
    public interface CollectionListener {
    }
}

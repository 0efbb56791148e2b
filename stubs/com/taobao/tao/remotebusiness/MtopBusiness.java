/*
 * Stand-in for mtop's business call: turns a request object into api/version/data, sends it
 * through Mtop on a background thread, binds the reply to the caller's output class with fastjson
 * and calls the listener on the main thread. Protocol, method, bizId, cache and WUA settings are
 * accepted and change nothing: every call is a POST to the gateway.
 */
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MtopBusiness {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "mtop-request");
        t.setDaemon(true);
        return t;
    });

    private final Mtop mtop;
    private final MtopRequest request;
    private IRemoteListener listener;
    /** Handed back to the listener as its last argument. */
    public Object requestContext;

    protected MtopBusiness(Mtop mtop, MtopRequest request) {
        this.mtop = mtop;
        this.request = request;
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject data) {
        return new MtopBusiness(mtop, toRequest(data));
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness reqMethod(MethodEnum method) {
        return this;
    }

    public MtopBusiness protocol(ProtocolEnum protocol) {
        return this;
    }

    public MtopBusiness setBizId(int bizId) {
        return this;
    }

    public MtopBusiness useCache() {
        return this;
    }

    public MtopBusiness setErrorNotifyAfterCache(boolean notify) {
        return this;
    }

    public MtopBusiness useWua() {
        return this;
    }

    /** Sends and waits; for background threads only. */
    public MtopResponse syncRequest() {
        return mtop.syncRequest(request);
    }

    public void startRequest() {
        startRequest(null);
    }

    /** Sends in the background; a concrete BaseOutDo subclass gets the whole reply bound to it. */
    public void startRequest(final Class<?> outputClass) {
        EXECUTOR.execute(() -> {
            final MtopResponse response = syncRequest();
            final BaseOutDo outDo = response.isApiSuccess() ? bind(response, outputClass) : null;
            new Handler(Looper.getMainLooper()).post(() -> deliver(response, outDo));
        });
    }

    private void deliver(MtopResponse response, BaseOutDo outDo) {
        if (listener == null) {
            return;
        }
        if (response.isApiSuccess()) {
            listener.onSuccess(0, response, outDo, requestContext);
        } else if (response.isSystemError() && listener instanceof IRemoteBaseListener) {
            ((IRemoteBaseListener) listener).onSystemError(0, response, requestContext);
        } else {
            listener.onError(0, response, requestContext);
        }
    }

    private static BaseOutDo bind(MtopResponse response, Class<?> outputClass) {
        if (outputClass == null || !BaseOutDo.class.isAssignableFrom(outputClass)
                || Modifier.isAbstract(outputClass.getModifiers())) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(
                    new String(response.getBytedata(), StandardCharsets.UTF_8), outputClass);
        } catch (Exception e) {
            Log.w("mtop", "cannot bind " + response.getApi() + " to " + outputClass.getName(), e);
            return null;
        }
    }

    /**
     * Reads a request object's fields: API_NAME, VERSION, NEED_ECODE and NEED_SESSION set the call,
     * every other non-null instance field goes into the data (strings, numbers and booleans as
     * they are, anything else as the JSON fastjson writes for it).
     */
    public static MtopRequest toRequest(Object dataObject) {
        MtopRequest request = new MtopRequest();
        JSONObject data = new JSONObject();
        try {
            for (Class<?> c = dataObject.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isSynthetic() || (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(dataObject);
                    String name = f.getName();
                    if ("API_NAME".equals(name)) {
                        request.setApiName((String) value);
                    } else if ("VERSION".equals(name)) {
                        request.setVersion((String) value);
                    } else if ("NEED_ECODE".equals(name)) {
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (value != null && !data.has(name)) {
                        data.put(name, toJsonValue(value));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read request " + dataObject.getClass().getName(), e);
        }
        request.setData(data.toString());
        return request;
    }

    private static Object toJsonValue(Object value) throws Exception {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        return new JSONTokener(JSON.toJSONString(value)).nextValue();
    }
}

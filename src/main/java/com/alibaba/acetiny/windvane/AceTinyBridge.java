/*
 * JS bridge that takes an action name with a params string and answers through a
 * WVCallBackContext. Each known action calls success or error on the callback and returns true; an
 * unknown action returns false and the callback is not touched. Several actions depend on the
 * calling webview's context being an AceTinyViewActivity. addPreLoadFiles and getVersion first
 * wait for AceTiny.preInit and answer later from its callback, while execute has already returned
 * true.
 */
package com.alibaba.acetiny.windvane;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.c;
import android.taobao.windvane.jsbridge.n;

import com.alibaba.acetiny.AceTiny;
import com.alibaba.acetiny.PreInitCallback;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

/**
 * JS与AceTiny交互接口类.
 */
// 用于 proguard 配置
@Keep
public class AceTinyBridge extends c {
    public static transient volatile IpChange $ipChange;


    /**
     * The action is matched by exact, case-sensitive string comparison, one branch per name, and
     * the first match returns.
     */
    @Override
    public boolean execute(String action, final String params, final WVCallBackContext finalcallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Ljava/lang/String;Landroid/taobao/windvane/jsbridge/WVCallBackContext;)Z", new Object[]{this, action, params, finalcallback});
        }


        if ("ready".equals(action)) {
            final n result = new n();
            // Checking the webview for null first stops getContext being called on null; success
            // needs both a webview and an AceTinyViewActivity context.
            if (finalcallback.getWebview() != null && finalcallback.getWebview().getContext() instanceof AceTinyViewActivity) {
                finalcallback.success(result);
            } else {
                finalcallback.error(result);
            }
            return true;
        }

        if ("addPreLoadFiles".equals(action)) {
            final n result = new n();
            // The answer is deferred: params is passed unchanged to addPreloadFiles only when
            // preInit reports success, and a failed preInit gives error without loading anything.
            AceTiny.preInit(new PreInitCallback() {
                public static transient volatile IpChange $ipChange;


                @Override
                public void onFinished(@NonNull boolean isSuccess) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onFinished.(Z)V", new Object[]{this, new Boolean(isSuccess)});
                        return;
                    }

                    if (isSuccess) {
                        AceTiny.addPreloadFiles(finalcallback.getWebview().getContext(), params);
                        finalcallback.success(result);
                    } else {
                        finalcallback.error(result);
                    }
                }
            });
            return true;
        }

        if ("exists".equals(action)) {

            final n result = new n();
            // Three cases: permission not checked yet gives success, checked and granted gives
            // success, and checked but not granted gives error.
            if (!AceTinyViewActivity.permissionChecked) {
                finalcallback.success(result);

            } else {
                if (AceTinyViewActivity.permissionGetted) {
                    finalcallback.success(result);
                } else {
                    finalcallback.error(result);
                }
            }
            return true;
        }

        if ("popHistory".equals(action)) {
            final n result = new n();
            // Same context test as ready; popHistory gets false here, while nativeBack below
            // passes true.
            if (finalcallback.getWebview() != null && finalcallback.getWebview().getContext() instanceof AceTinyViewActivity) {
                ((AceTinyViewActivity) finalcallback.getWebview().getContext()).popHistory(false);
                finalcallback.success(result);
            } else {
                finalcallback.error(result);
            }

            return true;
        }

        if ("nativeBack".equals(action)) {
            final n result = new n();
            if (finalcallback.getWebview() != null && finalcallback.getWebview().getContext() instanceof AceTinyViewActivity) {
                ((AceTinyViewActivity) finalcallback.getWebview().getContext()).popHistory(true);
                finalcallback.success(result);
            } else {
                finalcallback.error(result);
            }

            return true;
        }

        // Always answers success, with no check.
        if ("isT3DLZ4Supported".equals(action)) {
            final n result = new n();

            finalcallback.success(result);
            return true;
        }

        if ("getVersion".equals(action)) {
            AceTiny.preInit(new PreInitCallback() {
                public static transient volatile IpChange $ipChange;


                @Override
                public void onFinished(@NonNull boolean isSuccess) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onFinished.(Z)V", new Object[]{this, new Boolean(isSuccess)});
                        return;
                    }


                    // A new n and JSONObject are built on each callback, and the version is only
                    // read after preInit has succeeded.
                    n result = new n();
                    JSONObject info = new JSONObject();

                    if (isSuccess) {
                        try {
                            info.put("version", AceTiny.getVersion());
                            result.a(info);
                            finalcallback.success(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finalcallback.error(result);

                        }

                    } else {
                        finalcallback.error(result);
                    }
                }
            });
            return true;
        }

        // Unknown actions return false so the caller can tell the name was not handled.
        return false;
    }

    // Instant-reload entry point; this class routes no super calls
    public static Object ipc$super(AceTinyBridge bridge, String methodName, Object... args) throws InstantReloadException {
        // The hash is computed but not used; every methodName ends in the exception, and a null
        // name throws NullPointerException here instead.
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/acetiny/windvane/AceTinyBridge"));
    }
}

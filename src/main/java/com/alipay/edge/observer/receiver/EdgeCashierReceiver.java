/*
 * Listens for broadcasts as a lazily created singleton. On the mini-pay entry notification it
 * reads a "proactive_on" switch through a config method bound on the SecuritySdkBridge singleton,
 * and when the switch is "true" it starts a background thread running ApdidRefreshTask with this
 * receiver and the application context. collectRequestInfo builds a SecurityInfo from several
 * sources: the security SDK's token result, the package version, build fields, a JSON string of
 * locale, cell, location and Wi-Fi values, and the token held in TokenStore.
 */
package com.alipay.edge.observer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.bravevel.ApdidRefreshTask;
import app.bravevel.DataUtil;
import app.bravevel.LocationInfoCollector;
import app.bravevel.SecurityInfo;
import app.bravevel.SecuritySdkBridge;
import app.bravevel.TokenStore;

public class EdgeCashierReceiver extends BroadcastReceiver {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * receiver.
     */
    public static volatile EdgeCashierReceiver instance = null;
    public static volatile boolean ready = false;

    public static SecurityInfo collectRequestInfo(EdgeCashierReceiver edgeCashierReceiver, Context context, String clientKey) {
        SecurityInfo securityInfo = new SecurityInfo();
        List<String> arrayList = new ArrayList<>();
        arrayList.add("lbs");
        securityInfo.apdid = APSecuritySdk.getInstance(context).getTokenResult().apdid;
        securityInfo.apdidToken = APSecuritySdk.getInstance(context).getTokenResult().apdidToken;
        // Used as the app version when the package lookup throws.
        String str = "0.0.0";
        try {
            str = context.getPackageManager().getPackageInfo(context.getPackageName(), 16).versionName;
        } catch (Exception e) {
        }
        securityInfo.appVersion = str;
        securityInfo.packageName = context.getPackageName();
        securityInfo.brand = Build.BRAND;
        securityInfo.model = Build.MODEL;
        securityInfo.osType = "android";
        securityInfo.sdkVersion = "3.5.0.20211025";
        securityInfo.clientKey = clientKey;
        Map map = LocationInfoCollector.lastInfo;
        Map a;
        Map c;
        String replace;
        String str2;
        // Any Throwable while building the JSON, such as a collector returning null, sets envInfo
        // to the empty string rather than partial JSON.
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("locale", DataUtil.nullToEmpty(context.getResources().getConfiguration().locale.toString()));
            a = LocationInfoCollector.getCellInfo(context);
            // Each value passes through DataUtil.nullToEmpty before it is put, so a key missing
            // from a collector map is not stored as null.
            jSONObject.put("lac", DataUtil.nullToEmpty((String) a.get("lac")));
            jSONObject.put("cellId", DataUtil.nullToEmpty((String) a.get("cellId")));
            a = (HashMap) LocationInfoCollector.getLocationInfo(context);
            jSONObject.put("longitude", DataUtil.nullToEmpty((String) a.get("longitude")));
            jSONObject.put("latitude", DataUtil.nullToEmpty((String) a.get("latitude")));
            jSONObject.put("locationTimestamp", DataUtil.nullToEmpty((String) a.get("locationTimestamp")));
            jSONObject.put("locationTimeInterval", DataUtil.nullToEmpty((String) a.get("locationTimeInterval")));
            c = (HashMap) LocationInfoCollector.getWifiInfo(context);
            replace = (String) c.get("wifiName");
            // For a non-empty name, semicolons and percent signs are removed before formatValue;
            // e.g. "Home;Net%" becomes "HomeNet".
            if (!TextUtils.isEmpty(replace)) {
                replace = replace.replace(";", "").replace("%", "");
            }
            replace = LocationInfoCollector.formatValue(replace);
            str2 = (String) c.get("wifiMac");
            jSONObject.put("wifiName", replace);
            jSONObject.put("wifiMac", LocationInfoCollector.formatValue(str2));
            replace = jSONObject.toString();
        } catch (Throwable th) {
            th.printStackTrace();
            replace = "";
        }
        securityInfo.envInfo = replace;
        // bizTypes always holds the single entry "lbs".
        securityInfo.bizTypes = arrayList;
        // The token is read while holding the TokenStore class monitor.
        synchronized (TokenStore.class) {
            str = TokenStore.token;
        }
        securityInfo.token = str;
        return securityInfo;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private EdgeCashierReceiver() {
    }

    public static EdgeCashierReceiver getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (EdgeCashierReceiver.class) {
                if (instance == null) {
                    instance = new EdgeCashierReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Context applicationContext = context.getApplicationContext();
        // Nothing runs when the application context is null.
        if (applicationContext != null) {
            // Creates the bridge singleton with the same double-checked pattern the first time it
            // is needed.
            if (SecuritySdkBridge.instance == null) {
                synchronized (SecuritySdkBridge.class) {
                    if (SecuritySdkBridge.instance == null) {
                        SecuritySdkBridge.instance = new SecuritySdkBridge();
                    }
                }
            }
            SecuritySdkBridge securitySdkBridge = SecuritySdkBridge.instance;
            // Reads the "proactive_on" switch through the reflectively bound config method.
            String n = "false";
            Object configTarget = securitySdkBridge.configTarget;
            if (configTarget != null) {
                Method getConfigMethod = securitySdkBridge.getConfigMethod;
                if (getConfigMethod != null) {
                    try {
                        n = (String) getConfigMethod.invoke(configTarget, "AliSecSecuritySDK", "proactive_on", "false");
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        n = "false";
                    }
                }
            }
            // The switch is read before the action check, so every broadcast pays for the lookup,
            // but only the mini-pay notification goes on.
            if (!"KEnterMiniPayViewNotification".equals(action)) {
                return;
            }
            if ("true".equals(n)) {
                // Runs the refresh on its own thread named "APSecuritySdk", so onReceive returns
                // without waiting for it.
                new Thread(new ApdidRefreshTask(this, applicationContext), "APSecuritySdk").start();
            }
        }
    }
}

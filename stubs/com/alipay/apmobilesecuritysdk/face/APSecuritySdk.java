/*
 * Stand-in for the device-security SDK: the token result is a device id (apdid) and a token, each
 * made once at random and kept in the app's preferences. registerBgChecker keeps the checker.
 */
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class APSecuritySdk {
    public static class TokenResult {
        public String apdid;
        public String apdidToken;
    }

    private static APSecuritySdk instance;
    private final SharedPreferences prefs;
    private Object bgChecker;

    private APSecuritySdk(Context context) {
        prefs = context.getSharedPreferences("ap_security_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized APSecuritySdk getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new APSecuritySdk(app != null ? app : context);
        }
        return instance;
    }

    public TokenResult getTokenResult() {
        TokenResult result = new TokenResult();
        result.apdid = stored("apdid");
        result.apdidToken = stored("apdidToken");
        return result;
    }

    private synchronized String stored(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    /** The checker's type belongs to the app; it is kept as is. */
    public void registerBgChecker(Object checker) {
        bgChecker = checker;
    }
}

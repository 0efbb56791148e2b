/*
 * Wraps a One SDK that is loaded by reflection, behind switches read from ConfigStore. Each public
 * path checks a plan-code switch, brackets its work with SdkStatTracker start and end, and calls
 * OneMain.play with the mode from OneSdkRegistry and the plan code parsed as an int. initOneSDK
 * holds the class lock while it first pushes the stored plan codes flagged "1" into the config as
 * a CRASH list and then initializes the SDK. Every initOneSDK call ends with preCache. getOneData
 * caches its result in MemoryCache for 60000 ms.
 */
package com.alipay.apmobilesecuritysdk.apdid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bravevel.ApdidTokenHelper;
import app.bravevel.ConfigStore;
import app.bravevel.DataUtil;
import app.bravevel.MemoryCache;
import app.bravevel.OneSdkRegistry;
import app.bravevel.SdkStatTracker;

public class OneApdidBridge {
    private static final String KEY_PLANCODE_ONE_APDID = "4636617";
    private static final String KEY_PLANCODE_ONE_GATHERGPS = "59138";
    private static final String KEY_PLANCODE_ONE_INIT = "7659264";
    private static final String KEY_PLANCODE_ONE_TOKEN = "8980419";
    /**
     * Read and set only while initOneSDK holds the class lock; it becomes true only after
     * initOneMain has run.
     */
    private static AtomicBoolean oneSdkInitialized = new AtomicBoolean(false);

    // Initializes the One SDK reflectively, if it is present.
    private static void initOneMain(final Context context) {
        // Any failure, including the class being absent, is swallowed, so callers carry on as if
        // initialization had succeeded.
        try {
            Class.forName("com.alibaba.one.android.sdk.OneMain").getMethod("initialize", new Class[]{Context.class}).invoke(null, new Object[]{context});
        } catch (Exception e) {
        }
    }

    public static void preCache() {
        if (ConfigStore.isEnabled(KEY_PLANCODE_ONE_APDID)) {
            SdkStatTracker.start(KEY_PLANCODE_ONE_APDID);
            // The result of play is discarded on this path.
            invokePlay(OneSdkRegistry.instance.getMode(), 1, Integer.parseInt(KEY_PLANCODE_ONE_APDID), null);
            SdkStatTracker.end(KEY_PLANCODE_ONE_APDID);
        }
    }

    // Calls OneMain.play reflectively; returns null if the call fails.
    private static Object invokePlay(final int i, final int i2, final int i3, final Object obj) {
        Object obj2 = null;
        try {
            return Class.forName("com.alibaba.one.android.sdk.OneMain").getMethod("play", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Object.class}).invoke(null, new Object[]{i, i2, i3, obj});
        } catch (Exception e) {
            return obj2;
        }
    }

    public static boolean needUpdate() {
        boolean z = false;
        if (!ConfigStore.isEnabled(KEY_PLANCODE_ONE_GATHERGPS)) {
            return false;
        }
        boolean z2;
        SdkStatTracker.start(KEY_PLANCODE_ONE_GATHERGPS);
        String invokePlay = (String) invokePlay(OneSdkRegistry.instance.getMode(), 1, Integer.parseInt(KEY_PLANCODE_ONE_GATHERGPS), null);
        SdkStatTracker.end(KEY_PLANCODE_ONE_GATHERGPS);
        try {
            // Returns true when the character code at index 12 is even, e.g. '0' (48) gives true
            // and '1' (49) gives false; a null result or one shorter than 13 characters throws and
            // is caught, leaving false.
            if (invokePlay.charAt(12) % 2 == 0) {
                z2 = true;
            } else {
                z2 = false;
            }
            z = z2;
        } catch (Exception e) {
        }
        return z;
    }

    public static String getToken(final Context context, int i) {
        return ApdidTokenHelper.getToken(context);
    }

    public static synchronized String getOneData() {
        // A cached value is returned without touching the tracker, including the empty string
        // stored after a failed call.
        String str2 = MemoryCache.get("ONE_DATA");
        if (str2 != null) {
            return str2;
        }
        SdkStatTracker.start(KEY_PLANCODE_ONE_TOKEN);
        JSONObject jSONObject = null;
        if (ConfigStore.configJson != null && !"".equals(ConfigStore.configJson)) {
            try {
                // A parse failure leaves the section null, which sends the code down the
                // null-parameter call below.
                jSONObject = new JSONObject(ConfigStore.configJson).optJSONObject(KEY_PLANCODE_ONE_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
                jSONObject = null;
            }
        }
        // An absent or empty token section calls play with null; a section with "m" equal to "1"
        // passes its "f" object as a JSON string; any other "m" skips the call and leaves the
        // result null.
        if (jSONObject != null && jSONObject.length() > 0) {
            if ("1".equals(jSONObject.optString("m"))) {
                JSONObject optJSONObject = jSONObject.optJSONObject("f");
                String param = optJSONObject != null ? optJSONObject.toString() : null;
                str2 = (String) invokePlay(OneSdkRegistry.instance.getMode(), 1, Integer.parseInt(KEY_PLANCODE_ONE_TOKEN), param);
            }
        } else {
            str2 = (String) invokePlay(OneSdkRegistry.instance.getMode(), 1, Integer.parseInt(KEY_PLANCODE_ONE_TOKEN), null);
        }
        SdkStatTracker.end(KEY_PLANCODE_ONE_TOKEN);
        // Null becomes "", so the cache always receives a value and callers never get null.
        if (str2 == null) {
            str2 = "";
        }
        MemoryCache.put("ONE_DATA", str2, 60000L);
        return str2;
    }

    public static void initOneSDK(Context context, Map<String, String> initMap) {
        synchronized (OneApdidBridge.class) {
            if (!oneSdkInitialized.get()) {
                String str;
                List<String> arrayList = new ArrayList<>();
                if (SdkStatTracker.context != null) {
                    // Only codes whose stored preference equals "1" are kept; the default "0"
                    // makes missing entries drop out.
                    for (String key2 : SdkStatTracker.planCodes) {
                        str = null;
                        Context trackerContext = SdkStatTracker.context;
                        if (trackerContext != null) {
                            str = DataUtil.getPreference(trackerContext, "7ed0fe82", key2, "0");
                        }
                        if ("1".equals(str)) {
                            arrayList.add(key2);
                        }
                    }
                }
                // The caller's map gains a CRASH entry, and the config is updated, only when at
                // least one code was collected.
                if (arrayList.size() > 0) {
                    initMap.put("CRASH", new JSONArray(arrayList).toString());
                    ConfigStore.update(initMap);
                }
                if (ConfigStore.isEnabled(KEY_PLANCODE_ONE_INIT)) {
                    SdkStatTracker.start(KEY_PLANCODE_ONE_INIT);
                    initOneMain(context);
                    SdkStatTracker.end(KEY_PLANCODE_ONE_INIT);
                    // The flag is set only when the init switch is on, so while the switch is off
                    // a later call checks again.
                    oneSdkInitialized.set(true);
                }
            }
        }
        // Runs on every call, outside the lock, whether or not initialization happened.
        preCache();
    }
}

/*
 * Sends activation and launch reports through a channel-report request, choosing one of three type
 * codes from flags kept in the "ihome" preference file. onLaunch sends type 1 while firstBoot is
 * still true. Otherwise it sends type 5 only when no successful type 5 report has been stored for
 * today. reportFirstLogin sends type 2 once. Each report goes through sendInfo, which waits on a
 * Handler and then, if reportEnabled is set, starts a ChannelReportTask on a new thread. The
 * task's success callback posts preference updates back to that Handler so later launches pick the
 * right type.
 */
package com.taobao.tphome.growth.ocpx;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.android.utils.PhoneInfoUtils;
import com.taobao.homeai.AppConfig;
import com.taobao.homeai.foundation.mtop.mtopfit.MtopRequestClient;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.foundation.utils.LtNetWorkUtils;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tphome.growth.utils.MtopTaobaoDragonliChannelReportRequest;
import com.taobao.tphome.growth.utils.OaidUtils;
import com.ut.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import app.bravevel.DeviceInfoUtils;

/**
 * 激活和启动的上报
 */
public class LaunchReporter {

    /**
     * ConfigUtils reads these keys with defaults: firstBoot and firstLogin default to true when
     * absent, and lastLaunchDay defaults to an empty string.
     */
    public static final String SP_FILE_NAME = "ihome";
    public static final String KEY_FIRST_BOOT = "firstBoot";
    public static final String KEY_LAST_LAUNCH_DAY = "lastLaunchDay";
    public static final String KEY_FIRST_LOGIN = "firstLogin";
    // 上报类型
    private static final int FIRST_ACTIVE = 1;
    /**
     * Each code is passed unchanged to request.setType. Only FIRST_ACTIVE also gets the 3000 ms
     * delay, the clipboard read and the follow-up AdReporter call.
     */
    private static final int FIRST_LAUNCH_LOGIN = 2;
    private static final int REPEAT_ACTIVE = 5;
    /**
     * Read only when a delayed send fires, not when it is scheduled. If it is false at that
     * moment, the report and checkUpgrade are both skipped, and nothing is rescheduled.
     */
    public static boolean reportEnabled;

    /**
     * Called from sendInfo's delayed runnable each time a report thread is started, so it runs on
     * every enabled report, not once per install.
     */
    public static void checkUpgrade(Context context) {
        checkUpgradeFirstOpen(context);
    }

    private static void checkUpgradeFirstOpen(Context context) {
        Log.e("UserGroup", "checkUpgradeFirstOpen");
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // firstInstallTime and lastUpdateTime are equal until the package has been updated, so
        // only an updated install is tracked. A lookup failure leaves packageInfo null and skips
        // tracking.
        if (packageInfo != null && packageInfo.firstInstallTime != packageInfo.lastUpdateTime) {
            String utdid = UTDevice.getUtdid(context);
            TLog.loge("UserGroup", "checkUpgradeFirstOpen utdid:" + utdid);
            Map<String, String> tempArgMap = new HashMap<>();
            tempArgMap.put("utdid", utdid);
            PageTracker.track("UserGroup", 19999, "checkUpgradeFirstOpen", null, null, tempArgMap);
        }

    }

    public static void reportFirstLogin(Context ctx) {
        // The flag is cleared right after scheduling, not in the success callback. Type 2 is
        // therefore attempted once even if reportEnabled is false or the request fails.
        if (ConfigUtils.getBoolean(SP_FILE_NAME, KEY_FIRST_LOGIN, true)) {
            TLog.loge("UserGroup", "uploadFirstLogin");
            sendInfo(FIRST_LAUNCH_LOGIN, ctx);
            ConfigUtils.putBoolean(SP_FILE_NAME, KEY_FIRST_LOGIN, false);
        }
    }

    private static void reportFirstActive(Context ctx) {
        TLog.loge("UserGroup", "uploadFirstActive");
        sendInfo(FIRST_ACTIVE, ctx);
    }

    /**
     * 每天首次激活上报
     */
    public static void onLaunch(Context ctx) {
        // firstBoot turns false only in a success callback, so a failed or skipped first
        // activation is sent again as type 1 on the next launch. AppConfig.loggable is true only
        // on that path.
        if (ConfigUtils.getBoolean(SP_FILE_NAME, KEY_FIRST_BOOT, true)) {
            reportFirstActive(ctx);
            AppConfig.loggable = true;
        } else {
            reportRepeatLaunch(ctx);
            AppConfig.loggable = false;
        }
    }

    private static void reportRepeatLaunch(Context ctx) {
        Date d = new Date();
        // The date uses the device's default time zone, so a day ends at local midnight.
        // lastLaunchDay is written only after a type 5 report succeeds, so a failed report is
        // retried on the next launch of the same day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(d);
        TLog.loge("UserGroup", "uploadRepeatLaunch: " + today);
        if (!today.equals(ConfigUtils.getString(SP_FILE_NAME, KEY_LAST_LAUNCH_DAY, ""))) {
            sendInfo(REPEAT_ACTIVE, ctx);
        }
    }

    private static void sendInfo(final int type, final Context ctx) {
        // Type 1 waits 3000 ms before firing; types 2 and 5 wait 800 ms.
        long delayTime = 800;
        if (type == FIRST_ACTIVE) {
            delayTime = 3000;
            Log.e("UserGroup", "sendInfo FIRST_LAUNCH delayTime：" + delayTime);
        }

        // Handler() binds to the calling thread's Looper, so sendInfo must be called on a thread
        // that has one. The same handler goes to the task so preference writes run back on that
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reportEnabled) {
                    // The task constructor runs here on the handler's thread, so the clipboard is
                    // read before the network work moves to the new thread.
                    new Thread(new ChannelReportTask(type, ctx, handler)).start();
                    //检查升级
                    checkUpgrade(ctx);
                }
            }
        }, delayTime);
    }

    public static class ChannelReportTask implements Runnable {
        /**
         * Stays null unless the type is FIRST_ACTIVE. The TextUtils.isEmpty checks treat null and
         * "" alike, so no adt entry is added then.
         */
        private String adTrack;
        private int type;
        private Context appContext;
        private Handler handler;

        public ChannelReportTask(int type, Context ctx, Handler handler) {
            this.handler = handler;
            this.type = type;
            // The task keeps the application context, not the caller's, while the request and its
            // callbacks are pending.
            this.appContext = ctx.getApplicationContext();
            if (this.type == FIRST_ACTIVE) {
                adTrack = readClipboardAdTrack(ctx);
            }
        }

        @Override
        public void run() {
            Log.e("UserGroup", "sendInfo SendRunnable type:" + type + " adTrack:" + adTrack);
            // Any failure while building or starting the request is only logged. No callback then
            // runs, so no preference changes.
            try {
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(adTrack)) {
                    params.put("adt", adTrack);
                }
                sendReport(type, appContext, params);

            } catch (Throwable e) {
                TLog.loge("UserGroup", "sendInfo excepiton:" + e.getMessage());
            }
        }

        private void sendReport(final int type, final Context context, Map<String, String> extraMap) {
            MtopTaobaoDragonliChannelReportRequest request = new MtopTaobaoDragonliChannelReportRequest();
            request.setType(type);
            if (extraMap == null) {
                extraMap = new HashMap<String, String>();
            }
            // The OAID comes from OaidUtils when it is non-empty; otherwise the fallback call
            // computes it from the context.
            extraMap.put("oaid",
                    TextUtils.isEmpty(OaidUtils.getOaid()) ?
                            com.alibaba.openid.b.a(context) : OaidUtils.getOaid());
            // The IMEI comes from the device-info map's IMEI entry, then PhoneInfoUtils if that is
            // empty. If the map itself is null, an empty string is sent.
            Map<String, String> map = DeviceInfoUtils.getDeviceInfo(context);
            if (map != null) {
                String imei = map.get(LogField.IMEI.toString());
                extraMap.put("imei", TextUtils.isEmpty(imei) ? PhoneInfoUtils.getImei(context) : imei);
            } else {
                extraMap.put("imei", "");
            }
            TLog.loge("UserGroup", "sendInfo: " + extraMap);
            // The whole extra map, including adt, oaid and imei, goes to the server as one JSON
            // string.
            request.setExtra(JSONObject.toJSONString(extraMap));
            MtopRequestClient.build(request, new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    TLog.loge("UserGroup", "MtopTaobaoDragonliChannelReportRequest success " + mtopResponse.toString());
                    Map<String, String> tempArgMap = new HashMap<>();
                    tempArgMap.put("vpn", String.valueOf(LtNetWorkUtils.isVpnConnected(context)));
                    tempArgMap.put("type", String.valueOf(type));
                    // For an adTrack link ending in "?ch=a&id=7", the event gets ch=a and id=7
                    // plus adt holding the whole link. A query key named vpn or type overwrites
                    // those entries because it is put later.
                    if (!TextUtils.isEmpty(adTrack)){
                        Uri uri = Uri.parse(adTrack);
                        if (uri != null) {
                            Set<String> queryParameterNames = uri.getQueryParameterNames();
                            if (queryParameterNames != null) {
                                for (String key : queryParameterNames) {
                                    tempArgMap.put(key, uri.getQueryParameter(key));
                                }
                            }
                        }
                        tempArgMap.put("adt", String.valueOf(adTrack));
                    }
                    PageTracker.track("UserGroup", 19999, "ChannelReport_success", null, null, tempArgMap);
                    // Today is computed when the callback runs, so a request that finishes after
                    // midnight stores the new day. firstBoot is also cleared here.
                    if (type == REPEAT_ACTIVE) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Date d = new Date();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String today = sdf.format(d);
                                ConfigUtils.putBoolean(SP_FILE_NAME, KEY_FIRST_BOOT, false);
                                TLog.loge("UserGroup", "onSuccess: " + today);
                                ConfigUtils.putString(SP_FILE_NAME, KEY_LAST_LAUNCH_DAY, today);
                            }
                        });

                    }

                    // A type 1 success triggers the AdReporter call and clears firstBoot through
                    // the handler, so the next launch takes the type 5 path.
                    if (type == FIRST_ACTIVE) {

                        new AdReporter().report(context,null,"FirstAcitive");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ConfigUtils.putBoolean(SP_FILE_NAME, KEY_FIRST_BOOT, false);
                            }
                        });
                    }

                    // The toast shows only in debug builds and only when a clipboard link was
                    // found.
                    if (AppConfig.isDebug && !TextUtils.isEmpty(adTrack)) {
                        Toast.makeText(context, "first active:" + adTrack, Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    // This tracks the same fields as success except the adt entry. No preference
                    // changes here, so type 1 or 5 is sent again on a later launch.
                    TLog.loge("UserGroup", "MtopTaobaoDragonliChannelReportRequest onError " + mtopResponse.toString());

                    Map<String, String> tempArgMap = new HashMap<>();
                    tempArgMap.put("vpn", String.valueOf(LtNetWorkUtils.isVpnConnected(context)));
                    tempArgMap.put("type", String.valueOf(type));
                    if (!TextUtils.isEmpty(adTrack)){
                        Uri uri = Uri.parse(adTrack);
                        if (uri != null) {
                            Set<String> queryParameterNames = uri.getQueryParameterNames();
                            if (queryParameterNames != null) {
                                for (String key : queryParameterNames) {
                                    tempArgMap.put(key, uri.getQueryParameter(key));
                                }
                            }
                        }
                    }
                    PageTracker.track("UserGroup", 19999, "ChannelReport_onError", null, null, tempArgMap);
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    // Only vpn and type are tracked here; the ad-track query parameters are not
                    // included.
                    TLog.loge("UserGroup", "MtopTaobaoDragonliChannelReportRequest onSystemError");
                    Map<String, String> tempArgMap = new HashMap<>();
                    tempArgMap.put("vpn", String.valueOf(LtNetWorkUtils.isVpnConnected(context)));
                    tempArgMap.put("type", String.valueOf(type));
                    PageTracker.track("UserGroup", 19999, "ChannelReport_onSystemError", null, null, tempArgMap);
                }
            }).startRequest();
        }
    }

    /**
     * Returns the first clipboard item whose parsed URI has the expected host and path "/adt", or
     * "" when none matches or the clip is too old.
     */
    public static String readClipboardAdTrack(Context context) {
        String adTrack = "";
        Log.e("UserGroup", "sendInfo readClipboard 1");
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData data = clipboard.getPrimaryClip();
            Log.e("UserGroup", "sendInfo readClipboard 2 data=" + data);
            // ClipDescription.getTimestamp needs API 26. Clips set more than 4 × 60 × 60 × 1000 =
            // 14,400,000 ms ago are ignored. Below API 26 no age check is made.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ClipDescription dec = clipboard.getPrimaryClipDescription();
                Log.e("UserGroup", "sendInfo readClipboard 3");
                //只读取最近4个小时内的
                if (dec != null && System.currentTimeMillis() - dec.getTimestamp() > (4 * 60 * 60 * 1000)) {
                    Log.e("UserGroup", "sendInfo readClipboard 4");
                    return adTrack;
                }
                Log.e("UserGroup", "sendInfo readClipboard 5");
            }

            if (data != null) {
                Log.e("UserGroup", "sendInfo readClipboard 6");
                if (data.getItemCount() > 0) {
                    Log.e("UserGroup", "sendInfo readClipboard 7");
                    for (int i = 0; i < data.getItemCount(); i++) {
                        ClipData.Item item = data.getItemAt(i);
                        Log.e("UserGroup", "sendInfo readClipboard 8  i:" + i);
                        if (item != null) {
                            Log.e("UserGroup", "sendInfo readClipboard 9  i:" + i);
                            // coerceToText also yields text for items that hold a URI or an intent
                            // rather than plain text.
                            CharSequence text = item.coerceToText(context);
                            Log.e("UserGroup", "sendInfo readClipboard 10  text:" + text);
                            if (!TextUtils.isEmpty(text)) {
                                // A parse error on one item is swallowed, and the loop moves on to
                                // the next item.
                                try {
                                    Uri uri = Uri.parse(text.toString());
                                    Log.e("UserGroup", "sendInfo readClipboard 11 ");
                                    // Host and path must match exactly, so a path of "/adt/" or a
                                    // different host yields no match.
                                    if (uri != null &&
                                            TextUtils.equals(uri.getHost(), "m.shop.example")
                                            && TextUtils.equals(uri.getPath(), "/adt")) {
                                        adTrack = uri.toString();

                                        Log.e("UserGroup", "sendInfo readClipboard 12 adTrack:" + adTrack);

                                        // The clipboard is replaced with empty plain text so the
                                        // same link is not read again, and the loop stops at this
                                        // first match.
                                        clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
                                        break;
                                    }
                                } catch (Throwable e) {
                                }
                            }
                        }
                    }
                }
            }
        }
        // adTrack is still "" here when the clipboard service is missing, the clip is empty or no
        // item matched.
        Log.e("UserGroup", "sendInfo readClipboard 13 adTrack:" + adTrack);

        return adTrack;
    }
}

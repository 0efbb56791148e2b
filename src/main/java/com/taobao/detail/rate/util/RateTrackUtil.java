/*
 * Reports review-page tracking through the TBS API. Clicks go to TBS.a_2 with one "key=value"
 * string per argument. Exposures, custom events and page views go through TBS.Ext.commitEvent,
 * with the pairs joined by commas.
 */
package com.taobao.detail.rate.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

/**
 * User tracking of the review pages: clicks, exposures, custom events and page views, each with
 * its args as "key=value".
 */
public class RateTrackUtil {
    private static final int EVENT_PAGE = 2001;
    private static final int EVENT_EXPOSE = 2201;
    private static final int EVENT_CUSTOM = 19999;

    public static void trackClick(String page, String control, JSONObject args) {
        TBS.a_2.a(page, CT.Button, control, toArgs(args));
    }

    public static void trackClick(String page, String control, String... args) {
        TBS.a_2.a(page, CT.Button, control, args);
    }

    public static void trackExpose(String page, String control, JSONObject args) {
        // The event label is page and control joined by an underscore, e.g. "Page_A" and "b" give
        // "Page_A_b".
        TBS.Ext.commitEvent(page, EVENT_EXPOSE, page + "_" + control, null, join(toArgs(args)));
    }

    public static void trackEvent(String page, String event, JSONObject args) {
        TBS.Ext.commitEvent(page, EVENT_CUSTOM, page + "_" + event, null, join(toArgs(args)));
    }

    public static void track(String page, String event, JSONObject args) {
        trackEvent(page, event, args);
    }

    public static void trackPageView(Context context, String page, Map<String, String> args) {
        // The Map<String, String> is copied into a HashMap<String, Object> because toArgs takes
        // Map<String, Object>. Null args send null rather than an empty string.
        TBS.Ext.commitEvent(page, EVENT_PAGE, context == null ? null : context.getClass().getSimpleName(),
                null, args == null ? null : join(toArgs(new HashMap<String, Object>(args))));
    }

    public static void trackPageResume(Context context) {
        TBS.Ext.commitEvent("Page_Resume", EVENT_PAGE, context == null ? null : context.getClass().getSimpleName(), null, null);
    }

    /**
     * A JSONObject is a Map<String, Object>, so it passes straight in. {"id": 7} gives ["id=7"],
     * null gives an empty array, and the order is the map's iteration order.
     */
    private static String[] toArgs(Map<String, Object> args) {
        if (args == null) {
            return new String[0];
        }
        String[] kv = new String[args.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            kv[i++] = entry.getKey() + "=" + entry.getValue();
        }
        return kv;
    }

    private static String join(String[] args) {
        StringBuilder sb = new StringBuilder();
        for (String arg : args) {
            // A comma goes before every item but the first: ["a=1", "b=2"] gives "a=1,b=2", and an
            // empty array gives "".
            sb.append(sb.length() > 0 ? "," : "").append(arg);
        }
        return sb.toString();
    }
}

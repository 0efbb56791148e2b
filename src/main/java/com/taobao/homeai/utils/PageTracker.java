/*
 * Funnels every tracking call into one of three record shapes for UTAnalytics: generic events,
 * page appear/disappear, and network state. Clicks, custom events and exposures differ only in
 * their event id. The alias methods forward unchanged to one core method. Each record is an
 * ordered field map, and caller args are copied in last as strings.
 */
package com.taobao.homeai.utils;

import android.app.Activity;

import com.taobao.homeai.AppPackageInfo;
import com.ut.mini.UTAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's user tracking: clicks, custom events, exposures and page appear/disappear, each
 * recorded through the analytics SDK with its page, event id, args and spm.
 */
public class PageTracker {
    private static final int EVENT_CLICK = 2101;
    private static final int EVENT_EXPOSURE = 2201;
    private static final int EVENT_CUSTOM = 19999;

    /**
     * Click, custom and exposure calls carry the control or event name as arg1 and leave arg2 and
     * arg3 unset.
     */
    public static void trackClick(String page, String control, Map<String, ?> args) {
        track(page, EVENT_CLICK, control, null, null, args);
    }

    /** Same as trackClick. */
    public static void ctrlClicked(String page, String control, Map<String, ?> args) {
        trackClick(page, control, args);
    }

    public static void trackEvent(String page, String name, Map<String, ?> args) {
        track(page, EVENT_CUSTOM, name, null, null, args);
    }

    /** Same as trackEvent. */
    public static void trackCustom(String page, String name, Map<String, ?> args) {
        trackEvent(page, name, args);
    }

    public static void trackExposure(String page, String name, Map<String, ?> args) {
        track(page, EVENT_EXPOSURE, name, null, null, args);
    }

    /** Same as track. */
    public static void trackPageEvent(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, ?> args) {
        track(page, eventId, arg1, arg2, arg3, args);
    }

    public static void track(String page, int eventId, String arg1, String arg2, String arg3, Map<String, ?> args) {
        // Insertion order keeps the fixed fields before the caller's args in the record.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("page", page);
        fields.put("eventId", String.valueOf(eventId));
        // arg1 is always put, even when null, while arg2 and arg3 appear only when non-empty.
        fields.put("arg1", arg1);
        putIfSet(fields, "arg2", arg2);
        putIfSet(fields, "arg3", arg3);
        // Args go in last, so an arg named "page", "eventId" or "arg1" replaces the fixed value of
        // that name.
        putAll(fields, args);
        UTAnalytics.record("event", fields);
    }

    /** A page (a screen or a fragment in it) appears or disappears; spmB is its spm "b" part. */
    public static void trackPage(Activity activity, String page, boolean visible, String spmB) {
        trackPageState(activity, page, visible, spmB, null);
    }

    /** Same as trackPage. */
    public static void trackPageAppear(Activity activity, String page, boolean visible, String spmB) {
        trackPage(activity, page, visible, spmB);
    }

    /** Same as trackPage. */
    public static void trackPageVisible(Activity activity, String page, boolean visible, String spmB) {
        trackPage(activity, page, visible, spmB);
    }

    /** Same as trackPage. */
    public static void trackPageVisibility(Activity activity, String page, boolean visible, String spmB) {
        trackPage(activity, page, visible, spmB);
    }

    /** Same as trackPage. */
    public static void updatePageVisibility(Activity activity, String page, boolean visible, String spmB) {
        trackPage(activity, page, visible, spmB);
    }

    public static void trackPageState(Activity activity, String page, boolean visible, String spmB) {
        trackPageState(activity, page, visible, spmB, null);
    }

    /** As trackPage, with page properties. Nothing is recorded without an activity. */
    public static void trackPageState(Activity activity, String page, boolean visible, String spmB,
                                      Map<String, ?> properties) {
        if (activity == null) {
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("page", page);
        fields.put("activity", activity.getClass().getSimpleName());
        // For spmB "home" the field reads SPMA + ".home.0.0"; a null spmB gives ".null.0.0".
        fields.put("spm-cnt", AppPackageInfo.SPMA + "." + spmB + ".0.0");
        // Properties come last and may replace page, activity or spm-cnt.
        putAll(fields, properties);
        // visible picks the record type: pageAppear or pageDisappear.
        UTAnalytics.record(visible ? "pageAppear" : "pageDisappear", fields);
    }

    public static void onNetworkConnected() {
        recordNetwork(true);
    }

    public static void onNetworkDisconnected() {
        recordNetwork(false);
    }

    /**
     * Network changes are recorded as their own "network" record with a single field, "connected",
     * set to "true" or "false".
     */
    private static void recordNetwork(boolean connected) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("connected", String.valueOf(connected));
        UTAnalytics.record("network", fields);
    }

    private static void putIfSet(Map<String, String> fields, String key, String value) {
        // Both null and "" leave the key out of the record.
        if (value != null && !value.isEmpty()) {
            fields.put(key, value);
        }
    }

    private static void putAll(Map<String, String> fields, Map<String, ?> args) {
        if (args != null) {
            for (Map.Entry<String, ?> e : args.entrySet()) {
                // Non-string values are stored as their String.valueOf text, e.g. 3 as "3" or true
                // as "true"; null values stay null.
                fields.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
    }
}

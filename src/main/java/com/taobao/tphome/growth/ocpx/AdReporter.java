package com.taobao.tphome.growth.ocpx;

import android.content.Context;

import com.taobao.homeai.utils.PageTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an ad conversion event (e.g. the first activation) for install attribution.
 */
public class AdReporter {

    public void report(Context context, Map<String, String> extra, String event) {
        Map<String, String> args = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
        args.put("event", event);
        PageTracker.track("UserGroup", 19999, "AdReport_" + event, null, null, args);
    }
}

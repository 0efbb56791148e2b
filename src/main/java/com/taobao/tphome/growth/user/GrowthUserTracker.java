package com.taobao.tphome.growth.user;

import com.taobao.homeai.utils.PageTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Growth tracking of what a user does: each bottom tab shown.
 */
public class GrowthUserTracker {

    public static void trackTab(String tag) {
        Map<String, String> args = new HashMap<>();
        args.put("tab", tag);
        PageTracker.track("UserGroup", 19999, "tab_" + tag, null, null, args);
    }
}

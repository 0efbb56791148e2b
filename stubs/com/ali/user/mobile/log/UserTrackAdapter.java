/*
 * Stand-in for the sign-in SDK's UserTrackAdapter: a named event is recorded through the
 * analytics stand-in (UTAnalytics.record).
 */
package com.ali.user.mobile.log;

import com.ut.mini.UTAnalytics;

import java.util.Collections;

public class UserTrackAdapter {
    public static void sendUT(String eventName) {
        UTAnalytics.record("custom", Collections.singletonMap("event", eventName));
    }
}

/*
 * Stand-in for the A/B test SDK: it runs no experiment, so every activation answers an empty
 * variation set and the callers keep their defaults. Setup and server data tracks are logged.
 */
package com.alibaba.ut.abtest;

import android.content.Context;
import android.util.Log;

public class UTABTest {
    private static final String TAG = "UTABTest";

    public static UTABConfiguration.Builder newConfigurationBuilder() {
        return new UTABConfiguration.Builder();
    }

    public static void initialize(Context context, UTABConfiguration configuration) {
        Log.i(TAG, "initialize " + configuration);
    }

    /** The variations of the experiment on (component, module): none here. */
    public static VariationSet activate(String component, String module) {
        Log.d(TAG, "activate " + component + "/" + module + ": no experiment");
        return VariationSet.empty();
    }

    /** Data tracks the server sent with a response. */
    public static void activateServer(String dataTracks) {
        Log.i(TAG, "activateServer " + dataTracks);
    }
}

/*
 * Stand-in for bifrost's ProtocolDispatcher: a protocol message (target, api, params) has no
 * receiver here, so it is logged.
 */
package com.taobao.android.bifrost.protocal;

import android.util.Log;

import java.util.HashMap;

public class ProtocolDispatcher {
    private static final ProtocolDispatcher INSTANCE = new ProtocolDispatcher();

    public static ProtocolDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(String target, String api, HashMap<String, String> params) {
        Log.i("ProtocolDispatcher", "dispatch " + target + " " + api + " " + params);
    }
}

/*
 * Turns connectivity broadcasts into a three-way network state and reports only changes of it. The
 * constructor records the current state. Each broadcast recomputes it with getNetState and, when
 * it differs from the last one, stores it and calls every listener that is set. Setting either
 * listener registers the single shared receiver once. release() clears both listeners and
 * unregisters the receiver, and a later setter call registers it again.
 */
package com.taobao.homeai.mediaplay.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity broadcasts and tells one listener when the network kind changes (Wi-Fi,
 * mobile, none). Callers use one of two listener forms; release() and unregister() stop watching.
 */
public class NetWorkUtil {

    public enum NETSTATE {
        NETWORK_NONE,
        NETWORK_WIFI,
        NETWORK_MOBILE
    }

    public interface NetStateListener {
        void onNetStateChanged(NETSTATE state);
    }

    public interface OnNetChangeListener {
        void onNetChange(NETSTATE state);
    }

    private final Context context;
    private NETSTATE lastState;
    private NetStateListener netStateListener;
    private OnNetChangeListener onNetChangeListener;
    private boolean registered;

    /**
     * Reads the state through the stored context rather than the broadcast's, which is the same
     * context the receiver is registered and unregistered with.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            NETSTATE state = getNetState(context);
            // The sticky broadcast on registering repeats the current state: only changes count.
            if (state == lastState) {
                return;
            }
            lastState = state;
            if (netStateListener != null) {
                netStateListener.onNetStateChanged(state);
            }
            if (onNetChangeListener != null) {
                onNetChangeListener.onNetChange(state);
            }
        }
    };

    public NetWorkUtil(Context context) {
        // Registration and unregistration both go through this one stored context, which release()
        // relies on.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Because lastState is seeded here, the first broadcast after registering is reported only
        // if the network changed since construction.
        lastState = getNetState(this.context);
    }

    public static NETSTATE getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETSTATE.NETWORK_NONE;
        }
        // Any connected network that is not Wi-Fi, not just cellular, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETSTATE.NETWORK_WIFI : NETSTATE.NETWORK_MOBILE;
    }

    public void setNetStateListener(NetStateListener listener) {
        netStateListener = listener;
        register();
    }

    public void setOnNetChangeListener(OnNetChangeListener listener) {
        onNetChangeListener = listener;
        register();
    }

    private void register() {
        // Guards against a second registration when both listeners are set; release() resets the
        // flag.
        if (!registered) {
            registered = true;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void release() {
        netStateListener = null;
        onNetChangeListener = null;
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    /** Same as release(). */
    public void unregister() {
        release();
    }
}

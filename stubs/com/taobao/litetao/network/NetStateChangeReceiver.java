/*
 * Stand-in for the shared network-state receiver: register() listens for connectivity broadcasts
 * once per process and tells the listeners when the connection comes, goes or changes type.
 */
package com.taobao.litetao.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetStateChangeReceiver extends BroadcastReceiver {
    private static final List<NetStateChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static NetStateChangeReceiver registered;
    /** Last state told: null before any broadcast, "" when disconnected, else the type. */
    private String lastType;

    public static synchronized void register(Context context) {
        if (registered == null) {
            registered = new NetStateChangeReceiver();
            context.getApplicationContext().registerReceiver(registered,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void addListener(NetStateChangeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        String type = info != null && info.isConnected() ? info.getTypeName().toLowerCase(Locale.ROOT) : "";
        if (type.equals(lastType)) {
            return;
        }
        lastType = type;
        for (NetStateChangeListener l : LISTENERS) {
            if (TextUtils.isEmpty(type)) {
                l.onDisconnected();
            } else {
                l.onConnected(type);
            }
        }
    }
}

package com.taobao.homeai.foundation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.taobao.homeai.AppContextHolder;

/**
 * Network state questions the reporting code asks.
 */
public class LtNetWorkUtils {

    /** True when the active network goes through a VPN. */
    public static boolean isVpnConnected(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (RuntimeException e) {
            // no permission to read the network state
        }
        return false;
    }
}

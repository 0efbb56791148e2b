/*
 * Stand-in for the sign-in SDK's Login: sign-in services are not rebuilt, so the session is kept
 * in memory and a sign-in always signs in one local user (id 10001, an avatar served by the
 * gateway named by the "mtop.gateway" system property). Each change is sent as a local
 * LoginAction broadcast; the sign-in page's "com.ali.user.sdk.login.CANCEL" and
 * "...NETWORK_ERROR" broadcasts become NOTIFY_LOGIN_CANCEL and NOTIFY_LOGIN_FAILED.
 */
package com.taobao.login4android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.UUID;

import mtopsdk.mtop.intf.Mtop;

public class Login {
    private static final String SDK_CANCEL = "com.ali.user.sdk.login.CANCEL";
    private static final String SDK_NETWORK_ERROR = "com.ali.user.sdk.login.NETWORK_ERROR";

    private static volatile String sUserId;
    private static volatile String sNick;
    private static volatile String sHeadPicLink;
    private static volatile String sToken;
    private static BroadcastReceiver sPageReceiver;

    /** Starts the SDK for a new application: signed out, listening to the sign-in page. */
    public static synchronized void init(Context context) {
        clearSession();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        if (sPageReceiver != null) {
            manager.unregisterReceiver(sPageReceiver);
        }
        sPageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                send(SDK_CANCEL.equals(intent.getAction())
                        ? LoginAction.NOTIFY_LOGIN_CANCEL : LoginAction.NOTIFY_LOGIN_FAILED);
            }
        };
        IntentFilter filter = new IntentFilter(SDK_CANCEL);
        filter.addAction(SDK_NETWORK_ERROR);
        manager.registerReceiver(sPageReceiver, filter);
    }

    /** Signs the local user in and broadcasts NOTIFY_LOGIN_SUCCESS. */
    public static void login() {
        String gateway = System.getProperty("mtop.gateway", Mtop.DEFAULT_GATEWAY).replaceAll("/+$", "");
        sUserId = "10001";
        sNick = "家居用户";
        sHeadPicLink = gateway + "/img/blue.png";
        sToken = UUID.randomUUID().toString();
        send(LoginAction.NOTIFY_LOGIN_SUCCESS);
    }

    /** Ends the session and broadcasts NOTIFY_LOGOUT. */
    public static void logout() {
        clearSession();
        send(LoginAction.NOTIFY_LOGOUT);
    }

    public static boolean checkSessionValid() {
        return sToken != null;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static String getNick() {
        return sNick;
    }

    public static String getHeadPicLink() {
        return sHeadPicLink;
    }

    public static String getLoginToken() {
        return sToken;
    }

    private static void clearSession() {
        sToken = null;
        sUserId = null;
        sNick = null;
        sHeadPicLink = null;
    }

    private static void send(LoginAction action) {
        Context context = DataProviderFactory.getApplicationContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action.name()));
        }
    }
}

/*
 * Stand-in for the sign-in SDK's LoginAction: the sign-in broadcasts, each sent as a local
 * broadcast whose action is the constant's name.
 */
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGOUT
}

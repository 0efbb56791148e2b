package com.taobao.homeai.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;

/**
 * A login broadcast receiver that carries a piece of data: when the user has signed in
 * (NOTIFY_LOGIN_SUCCESS), its listener gets the data, e.g. the tab that asked for the login.
 */
public class LoginEvent<T> extends BroadcastReceiver {

    public interface LoginListener<T> {
        void onLoginEvent(T data);
    }

    private final LoginListener<T> mListener;
    private T mData;

    public LoginEvent(LoginListener<T> listener, T data) {
        mListener = listener;
        mData = data;
    }

    public void setData(T data) {
        mData = data;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null && LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
            mListener.onLoginEvent(mData);
        }
    }
}

package com.taobao.homeai.beans.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.router.core.FragmentRouter;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.List;

import app.bravevel.LoginCallback;
import app.bravevel.LoginListenerRegistry;

/**
 * The app's sign-in state and entry points over the login SDK. A login request that needs the
 * user opens the sign-in page (or, without UI, signs in silently) and its callback waits for the
 * SDK's outcome broadcast. Success and failure are passed on as the local broadcasts
 * "ihome.login.success.action" / "ihome.login.fail.action" that the sign-in page listens for,
 * then every waiting callback is told.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final String LOGIN_PAGE_URL = "tphome://m.tphome.com/login";
    private static final String ACTION_LOGIN_SUCCESS = "ihome.login.success.action";
    private static final String ACTION_LOGIN_FAIL = "ihome.login.fail.action";

    private static final LoginManager INSTANCE = new LoginManager();

    /** When true, the sign-in page skips pulsing its SMS entry on its next resume. */
    public boolean skipAnimation = false;

    private final List<LoginCallback> mPending = new ArrayList<>();
    private BroadcastReceiver mSdkReceiver;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK for the running Application (signed out) and listens to its broadcasts. */
    public synchronized void init() {
        Context context = Globals.getApplication();
        if (mSdkReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(context, mSdkReceiver);
        }
        synchronized (mPending) {
            mPending.clear();
        }
        Login.init(context);
        mSdkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onSdkBroadcast(LoginAction.valueOf(intent.getAction()));
            }
        };
        LoginBroadcastHelper.registerLoginReceiver(context, mSdkReceiver);
    }

    public boolean isSessionValid() {
        return Login.checkSessionValid();
    }

    public boolean isLoggedIn() {
        return isSessionValid() && !TextUtils.isEmpty(Login.getUserId());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /** The signed-in user's id, null when signed out. */
    public String getUserId() {
        return Login.getUserId();
    }

    public String getNick() {
        return Login.getNick();
    }

    public String getAvatar() {
        return Login.getHeadPicLink();
    }

    public void login(boolean showUi, LoginCallback callback) {
        login(showUi, false, null, callback);
    }

    public void login(boolean showUi, Bundle extras, LoginCallback callback) {
        login(showUi, false, extras, callback);
    }

    public void requestLogin(boolean showUi, LoginCallback callback) {
        login(showUi, false, null, callback);
    }

    /**
     * Already signed in (and not forced): the callback succeeds at once. Otherwise the callback
     * waits for the outcome while the sign-in page opens with the extras (showUi), or while the
     * SDK signs in silently.
     */
    public void login(boolean showUi, boolean force, Bundle extras, LoginCallback callback) {
        if (!force && isLoggedIn()) {
            if (callback != null) {
                callback.onLoginSuccess();
                callback.onShutdown();
            }
            return;
        }
        await(callback);
        if (!showUi) {
            Login.login();
        } else if (!Nav.from(Globals.getApplication()).withExtras(extras).toUri(LOGIN_PAGE_URL)
                // Nav answers false too when the main screen's router took the link to show the page.
                && FragmentRouter.getFragmentClass(Uri.parse(LOGIN_PAGE_URL)) == null) {
            Log.e(TAG, "sign-in page could not be opened");
            if (callback != null && take(callback)) {
                callback.onLoginFailed();
                callback.onShutdown();
            }
        }
    }

    /** The sign-in page's SMS login: the SDK signs the user in (the SMS exchange is its part). */
    public void startSmsLogin(LoginCallback callback) {
        await(callback);
        Login.login();
    }

    /** Registers a receiver for the SDK's login broadcasts (actions named by LoginAction). */
    public void registerReceiver(BroadcastReceiver receiver) {
        LoginBroadcastHelper.registerLoginReceiver(Globals.getApplication(), receiver);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        LoginBroadcastHelper.unregisterLoginReceiver(Globals.getApplication(), receiver);
    }

    /** True when the intent is one of the SDK's login broadcasts. */
    public boolean isLoginAction(Intent intent) {
        if (intent != null) {
            for (LoginAction action : LoginAction.values()) {
                if (action.name().equals(intent.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoginBroadcast(Intent intent) {
        return isLoginAction(intent);
    }

    private void await(LoginCallback callback) {
        if (mSdkReceiver == null) {
            init();
        }
        if (callback != null) {
            synchronized (mPending) {
                mPending.add(callback);
            }
            callback.onStartup();
        }
    }

    private boolean take(LoginCallback callback) {
        synchronized (mPending) {
            return mPending.remove(callback);
        }
    }

    private void onSdkBroadcast(LoginAction action) {
        if (action == LoginAction.NOTIFY_LOGOUT) {
            return;
        }
        // The sign-in page tells its own listeners of success and cancel; only failure is ours.
        List<LoginCallback> callbacks = LoginListenerRegistry.getInstance().takeAll();
        if (action != LoginAction.NOTIFY_LOGIN_FAILED) {
            callbacks.clear();
        }
        synchronized (mPending) {
            callbacks.addAll(mPending);
            mPending.clear();
        }
        if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
            sendLocal(ACTION_LOGIN_SUCCESS);
        } else if (action == LoginAction.NOTIFY_LOGIN_FAILED) {
            sendLocal(ACTION_LOGIN_FAIL);
        }
        for (LoginCallback callback : callbacks) {
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                callback.onLoginSuccess();
            } else if (action == LoginAction.NOTIFY_LOGIN_FAILED) {
                callback.onLoginFailed();
            } else {
                callback.onLoginCancel();
            }
            callback.onShutdown();
        }
    }

    private void sendLocal(String action) {
        LocalBroadcastManager.getInstance(Globals.getApplication()).sendBroadcast(new Intent(action));
    }
}

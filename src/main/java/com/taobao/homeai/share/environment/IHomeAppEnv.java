package com.taobao.homeai.share.environment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.homeai.AppContextHolder;
import com.taobao.homeai.AppPackageInfo;

import app.bravevel.ActivityStack;

/**
 * The app's running environment as the shared modules see it: the backend environment, the home
 * page link, and the activity on top.
 */
public class IHomeAppEnv {
    private static final IHomeAppEnv INSTANCE = new IHomeAppEnv();
    private volatile String mHomepageUrl;

    public static IHomeAppEnv getInstance() {
        return INSTANCE;
    }

    public void setHomepageUrl(String url) {
        mHomepageUrl = url;
    }

    /** True unless AppConfig chose a pre-release or daily backend. */
    public boolean isOnlineEnv() {
        return AppPackageInfo.getEnv() == AppPackageInfo.Env.PRODUCT;
    }

    /** The newest activity still alive, or null. */
    public Activity getTopActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    /** Opens the home page link set by setHomepageUrl; nothing when none is set. */
    public void gotoHomePage() {
        String url = mHomepageUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = getTopActivity();
        Nav.from(context != null ? context : AppContextHolder.getContext()).toUri(url);
    }
}

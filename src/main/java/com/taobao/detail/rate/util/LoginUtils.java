package com.taobao.detail.rate.util;

import com.taobao.homeai.beans.impl.LoginManager;

/**
 * Sign-in checks of the review pages.
 */
public class LoginUtils {

    public static boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }

    /**
     * @return true when signed in; otherwise opens the sign-in page and returns false
     */
    public static boolean checkLogin() {
        if (isLoggedIn()) {
            return true;
        }
        LoginManager.getInstance().login(true, null);
        return false;
    }
}

/*
 * Stand-in for the sign-in SDK's AppInfo: the anti-fraud umid token, which no security SDK
 * supplies here, so it is empty.
 */
package com.ali.user.mobile.info;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUmidToken() {
        return "";
    }
}

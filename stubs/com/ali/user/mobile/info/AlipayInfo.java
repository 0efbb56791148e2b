/*
 * Stand-in for the sign-in SDK's AlipayInfo: the device-security ids (apdid and its token). No
 * security SDK runs here, so both stay empty.
 */
package com.ali.user.mobile.info;

public class AlipayInfo {
    private static final AlipayInfo INSTANCE = new AlipayInfo();

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return "";
    }

    public String getApdidToken() {
        return "";
    }
}

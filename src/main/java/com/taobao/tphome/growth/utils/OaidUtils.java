package com.taobao.tphome.growth.utils;

/**
 * The device's OAID, when a provider has given one; empty otherwise.
 */
public class OaidUtils {
    private static String sOaid = "";

    public static String getOaid() {
        return sOaid;
    }
}

package com.taobao.tphome.common.launcher;

/**
 * Times (System.currentTimeMillis) at which launch stages were reached.
 */
public class LauncherStageTime {

    public static long ACTIVITY_ONCREATE_TIME;
    public static long FRAGMENT_ONATTACH_TIME;
    public static long TAB1_ONATTACH_TIME;
}

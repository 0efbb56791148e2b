/*
 * Holds shared string constants: preference keys for stored new-user flags, channel URI, greeting
 * city, decoration and pilot-city data and a demand ordinal, plus JSON field names, a config
 * namespace, and the welcome page's novice-guide preference name and keys.
 */
package com.taobao.tphome.common;

/**
 * 常量
 *
 */
public class TPHomeConstants {
    /**
     * 定义一些全局常量
     */
    public static final String SP_KEY_IS_NEW_USER = "TPHOME_SP_KEY_IS_NEW_USER";
    public static final String SP_KEY_MESSAGE_IS_NEW_USER = "TPHOME_SP_KEY_MESSAGE_IS_NEW_USER";

    public static final String SP_KEY_CHANNEL_URI = "tphome_SP_KEY_CHANNEL_URI";

    public static final String SP_KEY_GREET_CITY = "tphome_SP_KEY_GREET_CITY";

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String SP_KEY_DECORATION_INFO = "tphome_decoration_info";
    public static final String SP_KEY_PILOT_CITY = "tphome_pilot_city_info";

    public static final String SP_KEY_DEMAND_ORDINAL = "tphome_SP_KEY_DEMAND_ORDINAL";

    // 欢迎页的新手引导参数
    public static String welcomeNoviceSpName = "welcome_novice_sp";
    /**
     * Unlike the keys above, these two novice-guide keys and the preference name are not final, so
     * an assignment anywhere changes the value every reader sees.
     */
    public static String noviceSignal2Key = "__KEY_NOVICE_SIGNAL_2";
    public static String noviceSignal3Key = "__KEY_NOVICE_SIGNAL_3";

    public static final String SP_KEY_GREET_DECORATION_INFO = "tphome_greet_decoration_info";
    public static final String JSON_KEY_SAVE_SERVER = "saveToServer";
    /**
     * 用户userHomeVO
     */
    public static final String JSON_KEY_USER_HOME = "userHomeVO";
    public static final String SP_CONFIG_NAMESPACE = "tphome_config";
}

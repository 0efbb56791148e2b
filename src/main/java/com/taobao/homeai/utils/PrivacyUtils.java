package com.taobao.homeai.utils;

import com.taobao.homeai.foundation.utils.ConfigUtils;

/**
 * Whether the user has agreed to the privacy terms: the local setting "ihomeHP"/"privacy_agreed",
 * written by the welcome page when the user agrees.
 */
public class PrivacyUtils {
    public static final String NAMESPACE = "ihomeHP";
    public static final String KEY_AGREED = "privacy_agreed";

    public static boolean isPrivacyAgreed() {
        return ConfigUtils.getBoolean(NAMESPACE, KEY_AGREED, false);
    }
}

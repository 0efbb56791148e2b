package com.taobao.homeai.proxy.abtest.biz.impl;

import com.taobao.orange.OrangeConfig;

/**
 * The sign-in page's experiment switch (remote config "ihome_login"/"abTestSwitch", off by
 * default): when open, the page has no cancel button and back closes every page.
 */
public class AbTestSwitch {
    private static final AbTestSwitch sInstance = new AbTestSwitch();

    public static AbTestSwitch getInstance() {
        return sInstance;
    }

    public boolean isOpen() {
        return "true".equals(OrangeConfig.getInstance().getConfig("ihome_login", "abTestSwitch", "false"));
    }
}

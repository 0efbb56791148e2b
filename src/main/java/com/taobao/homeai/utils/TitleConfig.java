package com.taobao.homeai.utils;

import com.taobao.orange.OrangeConfig;

/**
 * Title and subtitle of the sign-in page, from the remote config namespace "ihome_login"
 * (keys "title", "subtitle"), read at start-up.
 */
public class TitleConfig {
    private static final TitleConfig INSTANCE = new TitleConfig();
    private static final String NAMESPACE = "ihome_login";
    private static final String DEFAULT_TITLE = "欢迎来到屋颜";
    private static final String DEFAULT_SUBTITLE = "登录后，收藏和订单随时可看";

    private volatile String mTitle = DEFAULT_TITLE;
    private volatile String mSubtitle = DEFAULT_SUBTITLE;

    public static TitleConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        mTitle = OrangeConfig.getInstance().getConfig(NAMESPACE, "title", DEFAULT_TITLE);
        mSubtitle = OrangeConfig.getInstance().getConfig(NAMESPACE, "subtitle", DEFAULT_SUBTITLE);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }
}

package com.taobao.tphome.common.bottombar.maintab;

import java.util.List;

/**
 * The bottom bar's tabs and colours, parsed from the tab config JSON.
 */
public class MainTabModel {
    public String useLottie;
    public String showLineIndicator;
    public String bgColor;
    public String bgImg;
    public String selectColor;
    public String selectIconFilter;
    public String unSelectColor;
    public List<TabModel> tabs;

    public List<TabModel> getTabs() {
        return tabs;
    }

    /**
     * One tab: type 0 is a native page found by its uri, 1 a web page at rewriteUrl, 2 a Weex page.
     */
    public static class TabModel {
        public int index;
        public boolean loginRequired;
        public int type;
        public boolean weexPage;
        public String name;
        public String tag;
        public String uri;
        public String rewriteUrl;
        public boolean locationRequired;
        public String rewriteUrl1;

        public int getIndex() {
            return index;
        }

        public String getTag() {
            return tag;
        }

        public int getType() {
            return type;
        }

        public String getUri() {
            return uri;
        }

        public String getRewriteUrl() {
            return rewriteUrl;
        }

        public boolean isLoginRequired() {
            return loginRequired;
        }
    }
}

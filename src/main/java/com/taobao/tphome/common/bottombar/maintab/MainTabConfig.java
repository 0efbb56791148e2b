/*
 * Singleton that chooses a bottom tab layout, reads its JSON from the remote config namespace,
 * falls back to built-in JSON, and parses it into a cached MainTabModel. getMainTabModel settles
 * the static tabType once, from the "ihomeHP"/"hotCity" flag, and then delegates to loadMainTabs,
 * which calls getTabConfigJson only when nothing is cached. Type 1 gives the five-tab layout with
 * a store tab, and any other type gives four tabs. setTabType drops the cache and the preload
 * list, reloads, and then sends ACTION_CHANGE_TAB as a local broadcast.
 */
package com.taobao.tphome.common.bottombar.maintab;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.homeai.AppContextHolder;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;

public class MainTabConfig {
    public static final String ORANGE_NAME_SPACE = "ihome_maintab_config";
    public static final String ORANGE_NAME_MAINTAB = "maintab_new";
    /**
     * 给 ZY 项目增加单独区分
     */
    public static final String ORANGE_NAME_MAINTAB_ZY = "maintab_zy";
    /**
     * 主页tab的变量参数
     */
    public static final String MAIN_TAB = "homearch://m.homearch.com/main?tab=[tab]";
    /**
     * 选中tab的颜色
     */
    public static final String DEFAULT_SELECTED_TAB_COLOR = "#333333";
    /**
     * 未选中tab的颜色
     */
    public static final String DEFAULT_UNSELECTED_TAB_COLOR = "#BFBFBF";
    /**
     * Built-in four-tab layout with home, category, cart and mine. It is used for any type other
     * than 1 when the remote value is empty or fails to parse. Cart and mine require login, and
     * cart is the only tab with type 1 and a rewriteUrl.
     */
    public static final String normalTabs = "{\n" +
                    "    \"useLottie\":\"true\",    \"showLineIndicator\":\"false\",    \"bgColor\":\"\",    \"bgImg\":\"\",    \"selectColor\":\"#333333\",    \"selectIconFilter\":\"#3C3C3C\",    \"tabs\":[        {            \"index\":0,            \"loginRequired\":false,            \"type\":0,            \"name\":\"首页\",            \"tag\":\"frontpage\",            \"uri\":\"https://m.homearch.com/frontpage\"        },        {            \"index\":1,            \"loginRequired\":false,            \"type\":0,            \"name\":\"分类\",            \"tag\":\"content_tab\",            \"uri\":\"homearch://m.homearch.com/mall\"        },        {            \"index\":2,            \"loginRequired\":true,            \"type\":1,            \"name\":\"购物车\",            \"tag\":\"cart\",            \"uri\":\"homearch://m.homearch.com/cart\",            \"rewriteUrl\":\"https://market.shop.example/app/home-fe/bstore-online-transaction/wishlist.html?disableNav=YES&page=center\"        },        {            \"index\":3,            \"loginRequired\":true,            \"type\":0,            \"weexPage\":false,            \"name\":\"我的\",            \"tag\":\"mine\",            \"uri\":\"homearch://m.homearch.com/minetab\"        }\n" +
                    "    ],\n" +
                    "    \"unSelectColor\":\"#BFBFBF\"\n" +
                    "}";
    /**
     * Built-in five-tab layout for type 1, which adds a store tab at index 2 and shifts cart and
     * mine to indexes 3 and 4.
     */
    public static final String defaultTabs = "{\n" +
                    "    \"useLottie\":\"true\",    \"showLineIndicator\":\"false\",    \"bgColor\":\"\",    \"bgImg\":\"\",    \"selectColor\":\"#333333\",    \"selectIconFilter\":\"#3C3C3C\",    \"tabs\":[        {            \"index\":0,            \"loginRequired\":false,            \"type\":0,            \"name\":\"首页\",            \"tag\":\"frontpage\",            \"uri\":\"https://m.homearch.com/frontpage\"        },        {            \"index\":1,            \"loginRequired\":false,            \"type\":0,            \"name\":\"分类\",            \"tag\":\"mall\",            \"uri\":\"homearch://m.homearch.com/mall\"        },        {            \"index\":2,            \"loginRequired\":false,            \"type\":0,            \"name\":\"门店\",            \"uri\":\"homearch://m.homearch.com/store\",            \"tag\":\"store\"        },        {            \"index\":3,            \"loginRequired\":true,            \"type\":1,            \"weexPage\":false,            \"name\":\"购物车\",            \"tag\":\"cart\",            \"uri\":\"homearch://m.homearch.com/cart\",            \"rewriteUrl\":\"https://market.shop.example/app/home-fe/bstore-online-transaction/wishlist.html?disableNav=YES&page=center\"        },        {            \"index\":4,            \"loginRequired\":true,            \"type\":0,            \"weexPage\":false,            \"name\":\"我的\",            \"tag\":\"mine\",            \"uri\":\"homearch://m.homearch.com/minetab\"        }\n" +
                    "    ],\n" +
                    "    \"unSelectColor\":\"#BFBFBF\"\n" +
                    "}";
    public static final String ACTION_CHANGE_TAB = "TPHOME_ACTION_CHANGE_TAB";
    private static MainTabConfig instance = new MainTabConfig();
    /**
     * -1 means not decided yet, and getMainTabModel resolves it to 0 or 1 on first use.
     */
    public static int tabType = -1;
    /**
     * Cache of the parsed layout. While it is non-null, loadMainTabs returns it without reading
     * config again.
     */
    public MainTabModel mainTabModel = null;
    /**
     * Asset paths, one per tab in display order. They are filled by getTabConfigJson only when the
     * list is empty: five entries for type 1 and four otherwise.
     */
    public static ArrayList<String> preloadPaths = new ArrayList<>();
    public static int[] tabIconResIds = new int[]{2131233237, 2131233239, 2131233238, 2131233238, 2131233238};

    private MainTabConfig() {
    }

    public static MainTabConfig getInstance() {
        return instance;
    }

    public void refreshTabs() {
        getMainTabModel();
    }

    public String getTabConfigJson() {
        // The five-tab path list and the "maintab_zy" key apply only to type 1.
        if (tabType == 1) {
            if (preloadPaths.size() == 0) {
                preloadPaths.add("main_tab/tab_frontpage.json");
                preloadPaths.add("main_tab/tab_mall.json");
                preloadPaths.add("main_tab/tab_store.json");
                preloadPaths.add("main_tab/tab_cart.json");
                preloadPaths.add("main_tab/tab_mine.json");
            }

            String json = ConfigUtils.getString(ORANGE_NAME_SPACE, ORANGE_NAME_MAINTAB_ZY, "");
            // A missing remote value comes back as the empty default, so the built-in five-tab
            // JSON is returned.
            return TextUtils.isEmpty(json)? defaultTabs : json;
        }
        // Type 0, or a still-unresolved -1, ends here with the four-tab paths and the
        // "maintab_new" key.
        if (preloadPaths.size() == 0) {
            preloadPaths.add("main_tab/tab_frontpage.json");
            preloadPaths.add("main_tab/tab_mall.json");
            preloadPaths.add("main_tab/tab_cart.json");
            preloadPaths.add("main_tab/tab_mine.json");
        }

        String json = ConfigUtils.getString(ORANGE_NAME_SPACE, ORANGE_NAME_MAINTAB, "");
        return TextUtils.isEmpty(json) ? normalTabs : json;
    }

    /**
     * 设置 tab 类型，类型变化时重新加载并通知页面
     */
    public void setTabType(int type) {
        // Setting the current type again does nothing, so there is no reload and no broadcast.
        if (tabType != type) {
            tabType = type;
            // Both resets are needed. Otherwise loadMainTabs would return the old model, and
            // getTabConfigJson would keep the old path list because it only fills an empty one.
            mainTabModel = null;
            preloadPaths.clear();
            loadMainTabs(tabType);
            // The model is rebuilt before this is sent, so a receiver that calls getMainTabModel
            // gets the new layout.
            sendTabChangedBroadcast(); // 通知页面 Tab 已经更换
        }
    }

    /**
     * 通知页面 Tab 已经更换
     */
    private void sendTabChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHANGE_TAB);
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager.getInstance(AppContextHolder.getApplication()).sendBroadcast(intent);
    }

    public MainTabModel getMainTabModel() {
        if (tabType == -1 ) {
            // The flag defaults to true, so if no remote value exists, tabType becomes 1 (five
            // tabs).
            boolean isZyProductExp = ConfigUtils.getBoolean("ihomeHP", "hotCity", true);
            tabType = isZyProductExp ? 1 : 0;
        }
        return loadMainTabs(tabType);
    }

    public MainTabModel loadMainTabs(int type) {
        // The type argument is used only in the log below. The JSON is chosen by the static
        // tabType, and a cached model is returned whatever type is passed.
        if (mainTabModel != null) {
            return mainTabModel;
        }
        try{
            String content = getTabConfigJson();
            TLog.logd("MainTabConfig","getMainTabs type:" + type + " content:" + content);
            // Malformed remote JSON makes this throw, and the catch below then parses the built-in
            // layout.
            mainTabModel = JSON.parseObject(content, MainTabModel.class);
            return mainTabModel;
        }catch (Exception e){
            TLog.loge("MainTabConfig","getMainTabs Exception:" + e.getMessage());
            e.printStackTrace();
            // Falls back to the built-in JSON for the current tabType: five tabs for 1 and four
            // otherwise.
            mainTabModel = JSON.parseObject(tabType == 1 ? defaultTabs : normalTabs, MainTabModel.class);
            return mainTabModel;
        }
    }
}

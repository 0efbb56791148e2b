/*
 * Runs the app's startup from an Application. It registers a network-state receiver first, then,
 * only if the app context initializes, sets up class loading, lifecycle callbacks, configuration,
 * A/B testing, a navigation preprocessor, collection APIs, the JS bridge, modules and messaging in
 * a fixed order. The preprocessor rewrites each outgoing intent: it may swap the URI for an A/B
 * bucket target, route through login via a placeholder page, or redirect item-detail links to the
 * app's own detail page. A/B setup also hooks network responses so server test tracks in their
 * payload get activated.
 */
package com.taobao.tphome.launcher;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.taobao.mulitenv.EnvironmentSwitcher;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.RPSDK;
import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.internal.util.h;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.MtopRequestHook;
import com.taobao.android.cmykit.liquid.network.PipelineRequestHook;
import com.taobao.android.community.collection.service.CollectionService;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.AppConfig;
import com.taobao.homeai.AppContextHolder;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.foundation.base.LiteTaoActionBarOnActivityLifecycle;
import com.taobao.homeai.jsbridge.JsBridgeInitializer;
import com.taobao.homeai.launcher.InitUCParam;
import com.taobao.homeai.message.sdk.Launcher_InitMessage;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homeai.utils.TitleConfig;
import com.taobao.litetao.network.NetStateChangeListener;
import com.taobao.litetao.network.NetStateChangeReceiver;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.tphome.homepage.HomeConfigManager;

import java.io.Serializable;
import java.util.HashMap;

import app.bravevel.ClassLoaderInit;
import app.bravevel.LoginCallback;
import app.bravevel.ModuleInit;

public class InitIHomeApp implements Serializable {
    private final String TAG = "InitIHomeApp";
    private static final String H5_LOGIN = "https://login.taobao.com";
    /**
     * Set true only after initApp passes the AppContextHolder check and ClassLoaderInit has run;
     * it stays false when initApp returns early.
     */
    public static boolean hasClassLoader = false;
    private static final String TP_DETAIL_URL = "https://m.homedesign.example/item_detail";

    private static final String H5_DETAIL_HOST = "h5.m.taobao.com/awp/core/detail.htm";
    private static final String TB_DETAIL_HOST = "detail.tmall.com/item.htm";
    private static final String TB_DETAIL_HOST2 = "item.taobao.com/item.htm";
    private static final String TB_DETAIL_HOST3 = "detail.m.tmall.com/item.htm";
    private static final String TB_DETAIL_HOST4 = "main.taobao.com/detail/index.html";
    private static final String TB_DETAIL_HOST5 = "main.m.taobao.com/detail/index.html";
    private static final String TB_DETAIL_HOST6 = "detail.tmall.hk/item.htm";
    private static final String TB_DETAIL_HOST7 = "detail.m.tmall.hk/item.htm";
    private static final String TB_DETAIL_HOST8 = "/app/homestyler/tphome/pages/item-detail";
    private static final String TB_DETAIL_HOST9 = "homeai-fe/bstore-online-transaction/home.html";
    private static final String TB_DETAIL_HOST10 = "/app/homearch/app/Detail.html";
    private static final String TB_DETAIL_HOST11 = "/happ/Detail.html";
    /**
     * Each entry is matched with String.contains against the whole URL string, so it can hit in
     * the path or query as well as the host; the loop in detailRedirectCheck stops at the first
     * hit.
     */
    private static final String[] DETAIL_HOSTS = {
            H5_DETAIL_HOST, TB_DETAIL_HOST, TB_DETAIL_HOST2, TB_DETAIL_HOST3, TB_DETAIL_HOST4,
            TB_DETAIL_HOST5, TB_DETAIL_HOST6, TB_DETAIL_HOST7, TB_DETAIL_HOST8, TB_DETAIL_HOST9,
            TB_DETAIL_HOST10, TB_DETAIL_HOST11
    };
    /**
     * The intent is pointed at this placeholder URI while login runs, so the requested page is not
     * opened by that navigation; the real target is opened from the login callback.
     */
    private static final String FACK_ACTIVITY = "tphome://m.homeapp.example/fakePage";

    private BroadcastReceiver poplayerRecieve = null;

    /**
     * The params argument is not read. The receiver is registered before initApp, so it is in
     * place even when initApp returns early.
     */
    public void init(Application application, HashMap<String, Object> params) {
        TLog.loge(TAG, "init start");
        initReceiver(application);
        initApp(application);
        TLog.loge(TAG, "init end");
    }

    private void initReceiver(Application application){
        NetStateChangeReceiver.register(application);
    }

    private void initApp(Application application) {
        // When AppContextHolder.init returns false, none of the later steps run: no preprocessor,
        // hooks or listeners are registered.
        if (!AppContextHolder.init(application)) {
            return;
        }
        ClassLoaderInit.init(application.getClassLoader());
        hasClassLoader = true;

        Globals.getApplication().registerActivityLifecycleCallbacks(new LiteTaoActionBarOnActivityLifecycle());

        new InitUCParam().run(application, null);

        TitleConfig.getInstance().init();

        AppConfig.init();

        clearTemplateData();

        // initABTest runs before initLoginProcessor, so UTABTest has been initialized (unless the
        // h.a check skipped it) before the preprocessor can call UTABTest.activate.
        initABTest();

        initLoginProcessor();

        initNetWorkChangeReceiver();

        initTPHomeCollectionService();

        JsBridgeInitializer.init();

        ModuleInit.init();
        // This is a new map, separate from the one passed to init, that carries only
        // noSdkInit=true to the message launcher.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("noSdkInit", true);
        new Launcher_InitMessage().init(application, params);
    }

    /**
     * 初始化收藏服务
     */
    private void initTPHomeCollectionService() {
        // Arguments are the add API name and version, then the delete API name and version, in
        // that order.
        CollectionService.getInstance().setCollectionApi("mtop.taobao.tphome.cattery.favorite.add", "1.0",
                "mtop.taobao.tphome.cattery.favorite.del", "1.0");
    }

    private void clearTemplateData() {
        HomeConfigManager.clearStaleCachesAndListen();
    }

    private void initLoginProcessor() {
        try {
            Nav.registerPreprocessor(new Nav.i() {
                @Override
                public boolean a(Nav nav, Intent intent) {
                    try {
                        Uri data = intent.getData();
                        if (data != null) {
                            final String url = data.toString();
                            if (!TextUtils.isEmpty(url)) {
                                // The "UTABTestNav" experiment keyed by the URL may supply a
                                // "bucket" value. A non-empty value that differs from the URL
                                // replaces the intent data. The checks below still use the
                                // original url string, while detailRedirectCheck reads its query
                                // from the intent data, which may now be the bucket target.
                                Variation tabVariation = UTABTest.activate("UTABTestNav", url).getVariation("bucket");
                                if (tabVariation != null) {
                                    String targetUrl = tabVariation.getValueAsString(null);
                                    if (!TextUtils.isEmpty(targetUrl) && !TextUtils.equals(url, targetUrl)) {
                                        intent.setData(Uri.parse(targetUrl));
                                        nav.allowLoopback();
                                    }
                                }
                                // Login is forced only when the URL contains needLogin=true or the
                                // login address and the user is not logged in; every other case
                                // goes to the detail redirect check.
                                if ((!url.contains("needLogin=true") && !url.contains(H5_LOGIN))
                                        || LoginManager.getInstance().isLogin()) {
                                    return detailRedirectCheck(nav,intent,url);
                                }
                                // The flag text is removed literally, e.g. "p?needLogin=true&x=1"
                                // becomes "p?&x=1", so the URL opened after login does not ask for
                                // login again.
                                final String goUrl = url.replaceAll("needLogin=true", "");
                                intent.setData(Uri.parse(FACK_ACTIVITY));
                                nav.allowLoopback();
                                // On success, the stripped URL is opened with the original intent
                                // extras, unless it contains the login address; in that case
                                // nothing further is opened. Failure and cancel do nothing.
                                LoginManager.getInstance().login(true, null, new LoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (!goUrl.contains(H5_LOGIN)) {
                                            Nav.from(AppContextHolder.getContext()).withExtras(intent.getExtras()).toUri(goUrl);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                return true;
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        Log.e(TAG, t.toString());
                    }
                    return true;
                }

                @Override
                public boolean beforeNavTo(Intent intent) {
                    return false;
                }
            });

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns true on every path and only rewrites the intent. It redirects detail links to
     * TP_DETAIL_URL, carrying the original encoded query, unless the downgrade switch is on, the
     * intent has no data, no item id is found, or the link sets iHomeNative=true.
     */
    private boolean detailRedirectCheck(final Nav nav,final Intent intent,final String url){
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing key falls
        // back to the default "false".
        final boolean downgradeToH5 = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("detail", "downgradeToH5", "false"));
        String itemId = null;
        boolean specifyNative = false;
        Uri uri = intent.getData();
        if (uri == null || downgradeToH5) {
            TLog.loge(TAG, "detailRedirectCheck " + downgradeToH5);
            return true;
        } else {
            for(int i=0; i<DETAIL_HOSTS.length; i++){
                if(url.contains(DETAIL_HOSTS[i])){
                    // Item id lookup order is id, then itemId, then itemid; the first non-empty
                    // value wins.
                    itemId = uri.getQueryParameter("id");
                    if (TextUtils.isEmpty(itemId)) {
                        itemId = uri.getQueryParameter("itemId");
                    }
                    if (TextUtils.isEmpty(itemId)) {
                        itemId = uri.getQueryParameter("itemid");
                    }
                    String needNative = uri.getQueryParameter("iHomeNative");
                    // iHomeNative=true (case-insensitive) leaves the intent unchanged even when an
                    // item id was found.
                    if("true".equalsIgnoreCase(needNative)){
                        specifyNative = true;
                        break;
                    }
                    break;
                }
            }

            if(specifyNative){
                return true;
            }

            if (!TextUtils.isEmpty(itemId)) {
                // For example, a matching link with query id=123&wh_weex=true becomes
                // TP_DETAIL_URL?id=123&wh_weex=true&itemId=123, and then wh_weex=false after the
                // replace below.
                String targetUrl = TP_DETAIL_URL + "?" + uri.getEncodedQuery();

                // itemId is appended only when the query lacks a non-empty itemId, so links that
                // carried the id as id or itemid still get an itemId parameter.
                if (TextUtils.isEmpty(uri.getQueryParameter("itemId"))) {
                    targetUrl = targetUrl + "&itemId=" + itemId;
                }
                if(!TextUtils.isEmpty(targetUrl)){
                    // Every wh_weex=value pair is forced to wh_weex=false; a query without wh_weex
                    // is left as it is.
                    targetUrl = targetUrl.replaceAll("(wh_weex=[^&]*)", "wh_weex=false");
                }

                //未登录时先登录，登录成功后再跳转详情
                if (!LoginManager.getInstance().isLogin()) {
                    String goUrl = targetUrl;
                    intent.setData(Uri.parse(FACK_ACTIVITY));
                    nav.allowLoopback();
                    // Follows the same placeholder-then-login pattern as the preprocessor, with
                    // the rewritten detail URL as the page opened after a successful login.
                    LoginManager.getInstance().login(true, null, new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            if (!goUrl.contains(H5_LOGIN)) {
                                Nav.from(AppContextHolder.getContext()).withExtras(intent.getExtras()).toUri(goUrl);
                            }
                        }

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return true;
                } else {
                    intent.setData(Uri.parse(targetUrl));
                    nav.allowLoopback();
                }
            }
            return true;
        }
    }

    private void initABTest() {
        // If h.a returns false for the application, neither UTABTest nor RPSDK is initialized and
        // neither response hook is registered.
        if (!h.a(Globals.getApplication())) {
            return;
        }
        int envType = EnvironmentSwitcher.a();
        UTABEnvironment environmentLevel = UTABEnvironment.Product;
        RPSDK.RPSDKEnv rpEnv = RPSDK.RPSDKEnv.RPSDKEnv_ONLINE;
        // envType 1 selects Prepare and RPSDKEnv_PRE; 2 or 3 select Daily and RPSDKEnv_DAILY; any
        // other value selects Product and RPSDKEnv_ONLINE, the same as the initial values.
        switch (envType) {
            case 1:
                environmentLevel = UTABEnvironment.Prepare;
                rpEnv = RPSDK.RPSDKEnv.RPSDKEnv_PRE;
                break;
            case 2:
            case 3:
                environmentLevel = UTABEnvironment.Daily;
                rpEnv = RPSDK.RPSDKEnv.RPSDKEnv_DAILY;
                break;
            default:
                environmentLevel = UTABEnvironment.Product;
                rpEnv = RPSDK.RPSDKEnv.RPSDKEnv_ONLINE;
                break;
        }
        UTABTest.initialize(
                Globals.getApplication(),
                UTABTest.newConfigurationBuilder()
                        .a(true)
                        .a(environmentLevel)
                        .a(UTABMethod.Pull)
                        .a()
        );
        RPSDK.initialize(rpEnv, Globals.getApplication());

        MtopRequestHook.register(new MtopRequestHook.Callback() {
            @Override
            public void onSuccess(BaseMtopRequest request, String data, boolean cache) {
                // Cached and empty responses are skipped, so tracks are activated only from fresh
                // network data.
                if (cache || TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject dataObj = JSONObject.parseObject(data);
                    JSONObject extra = dataObj.getJSONObject("extra");
                    // Tracks are activated only when extra.ABTest is a JSON object with a
                    // dataTracks key. For example, {"extra":{"ABTest":{"dataTracks":"t"}}} passes
                    // "t" to activateServer. A parse error is logged as a warning and not
                    // rethrown.
                    if (extra != null && extra.containsKey("ABTest") && extra.get("ABTest") instanceof JSONObject &&
                            extra.getJSONObject("ABTest").containsKey("dataTracks")) {
                        UTABTest.activateServer(extra.getJSONObject("ABTest").getString("dataTracks"));
                    }
                } catch (Throwable throwable) {
                    TLog.logw("ABTest", "activeServer", throwable);
                }
            }

            @Override
            public void onFailure(BaseMtopRequest request, String data, boolean cache) {

            }
        });

        // Applies the same extraction as the Mtop hook to pipeline responses, so a change to one
        // hook's payload handling applies to the other as well.
        PipelineRequestHook.register(new PipelineRequestHook.Callback() {
            @Override
            public void onSuccess(BaseMtopRequest request, String data, boolean isFromCache) {
                if (isFromCache || TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject dataObj = JSONObject.parseObject(data);
                    JSONObject extra = dataObj.getJSONObject("extra");
                    if (extra != null && extra.containsKey("ABTest") && extra.get("ABTest") instanceof JSONObject &&
                            extra.getJSONObject("ABTest").containsKey("dataTracks")) {
                        UTABTest.activateServer(extra.getJSONObject("ABTest").getString("dataTracks"));
                    }
                } catch (Throwable throwable) {
                    TLog.logw("ABTest", "activeServer", throwable);
                }
            }

            @Override
            public void onFailure(BaseMtopRequest request, String data, boolean isFromCache) {

            }
        });
    }


    private void initNetWorkChangeReceiver(){
        // Forwards connectivity changes to PageTracker; the connection type passed to onConnected
        // is not used.
        NetStateChangeReceiver.addListener(new NetStateChangeListener() {
            @Override
            public void onDisconnected() {
                PageTracker.onNetworkDisconnected();
            }

            @Override
            public void onConnected(String type) {
                PageTracker.onNetworkConnected();
            }
        });
    }
}

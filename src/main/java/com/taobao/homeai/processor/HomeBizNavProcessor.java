/*
 * Routes each navigation intent by rewriting its data URI, starting another activity,
 * broadcasting, or issuing a new navigation for the URL. Method a first resolves the URL through
 * NavUrlHelper. It then tries a fixed order of special cases: lazy Weex start-up, home, cart,
 * trade success, mall and tbopen links, poplayer events, A/B-test redirects, external schemes,
 * auction pages, pre-release hosts, login-gated links and debug template previews. It returns
 * false after it has handled the target itself, and true after rewriting the intent or when no
 * case applies. Any Throwable is logged and ends in true.
 */
package com.taobao.homeai.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.mulitenv.EnvironmentSwitcher;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.AppConfig;
import com.taobao.homeai.AppPackageInfo;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.foundation.alarm.AlarmUtil;
import com.taobao.homeai.share.environment.IHomeAppEnv;
import com.taobao.homeai.utils.NavUrlHelper;
import com.taobao.homeai.utils.WeexNavHelper;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.weex.TBWXSDKEngine;
import com.taobao.weex.WXSDKEngine;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.bravevel.ActivityStack;
import app.bravevel.FallbackNav;
import app.bravevel.LoginCallback;

public class HomeBizNavProcessor implements Nav.i {

    @Override
    public boolean a(Nav nav, Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String url = uri.toString();
                // An empty resolved URL stops all further checks, and the intent is returned
                // unchanged.
                url = NavUrlHelper.resolveUrl(url, intent);
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                if (WeexNavHelper.isWeexUrl(url)) {
                    // Only when the Weex engine is not yet initialized is it started here and the
                    // page opened directly, with 30 passed to openWeex. An initialized engine lets
                    // the URL continue through the checks below.
                    if (!WXSDKEngine.isInitialized()) {
                        TBWXSDKEngine.initSDKEngine();
                        WeexNavHelper.openWeex(nav.getContext(), url, 30);
                        return true;
                    }
                }
                String path = uri.getPath();
                // A null host becomes "" so the host comparisons here and in the helpers cannot
                // throw.
                String host = uri.getHost() == null ? "" : uri.getHost();
                String scheme = uri.getScheme();
                //首页的scheme处理
                if ("/".equalsIgnoreCase(path) && ("m.taobao.com".equalsIgnoreCase(host) || "main.m.taobao.com".equalsIgnoreCase(host))) {
                    // The home page is opened and FallbackNav still receives the intent.
                    IHomeAppEnv.getInstance().gotoHomePage();
                    FallbackNav.handle(intent);
                    return true;
                } else if (isCartPage(host, path)) {
                    // The wishlist page is chosen by environment: the m host when online, the wapa
                    // host otherwise.
                    intent.setData(Uri.parse(IHomeAppEnv.getInstance().isOnlineEnv() ? "https://market.m.taobao.com/app/homeai-fe/bstore-online-transaction/wishlist.html?disableNav=YES" : "https://market.wapa.taobao.com/app/homeai-fe/bstore-online-transaction/wishlist.html?disableNav=YES"));
                    return true;
                } else if (isTradeSuccessPage(host, path)) {
                    intent.setData(Uri.parse(IHomeAppEnv.getInstance().isOnlineEnv() ? "https://market.m.taobao.com/app/homearch/app/PaySuccess.html?disableNav=YES" : "https://market.wapa.taobao.com/app/homearch/app/PaySuccess.html?disableNav=YES"));
                    return true;
                } else if ("homearch.m.tmall.com".equals(host) || "homearch.tmall.com".equals(host)) {
                    intent.setData(Uri.parse("homearch://m.homearch.com/main?tab=mall"));
                    return true;
                } else if ("tbopen".equalsIgnoreCase(scheme) && !"true".equalsIgnoreCase(uri.getQueryParameter("tphome_force"))) {
                    String h5Url = uri.getQueryParameter("h5Url");
                    if (FallbackNav.isTaobaoPage(h5Url) && h5Url.contains("/ww/index.htm")) {
                        intent.setData(Uri.parse(h5Url));
                    } else {
                        FallbackNav.handle(intent);
                    }
                    return true;
                }
                if (url.startsWith("poplayer://")) {
                    // poplayer URLs are never navigated. The whole URL is sent as the "event"
                    // extra in a local broadcast.
                    Intent popIntent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                    popIntent.putExtra("event", url);
                    LocalBroadcastManager.getInstance(Globals.getApplication()).sendBroadcast(popIntent);
                    return false;
                }
                Variation variation = UTABTest.activate("UTABTestNav", url).getVariation("bucket");
                if (variation != null) {
                    String newTargetUrl = variation.getValueAsString(null);
                    if (!TextUtils.equals(url, newTargetUrl)) {
                        intent.setData(Uri.parse(newTargetUrl));
                        nav.allowLoopback();
                    }
                }


                // Any URL outside the listed in-app and web schemes that still contains "://" is
                // treated as another app's link.
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("//") && !url.startsWith("tphome://") && !url.startsWith("ihome://") && !url.startsWith(AppPackageInfo.getScheme() + "://") && !url.startsWith("test://")) {
                    if (url.contains("://")) {
                        TLog.loge("IHomeBizNavProcessor", "Nav 外部 scheme  " + url);
                        java.util.List<WeakReference<android.app.Activity>> activities = ActivityStack.getInstance().getActivities();
                        if (activities != null && activities.size() > 0) {
                            WeakReference<Activity> local = activities.get(0);
                            if (local.get() != null) {
                                // Component, package and selector are cleared and BROWSABLE is
                                // added so the system resolves the link. The grant-URI-permission
                                // flags are masked off so the other app gets no URI permissions
                                // from this intent.
                                intent.setComponent(null);
                                intent.setPackage(null);
                                intent.setSelector(null);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                                // The first activity in the stack launches it. If the stack is
                                // empty or that activity has been collected, the URL falls through
                                // to the later checks.
                                local.get().startActivity(intent);
                                return false;
                            }
                        }
                    }
                }
                //如果是店铺拍卖会的迁出页面去掉wh_weex参数
                if (url.contains("tb-source-app/shop-auction/pages/auction") && url.contains("wh_weex=true")) {
                    // On auction pages, wh_weex=true becomes wh_weex=false and the URL is
                    // navigated afresh.
                    url = url.replaceAll("wh_weex=true", "wh_weex=false");
                    intent.setData(Uri.parse(url));
                    nav.allowLoopback();
                    Nav.from(Globals.getApplication()).toUri(url);
                    return false;
                }

                // Only release builds in the PRODUCT environment rewrite wapa or waptest market
                // hosts to the m host. The original URL is reported in an alarm.
                if (!AppConfig.isDebug && EnvironmentSwitcher.a() == AppPackageInfo.Env.PRODUCT.ordinal() && (url.contains("market.wapa.taobao.com") || url.contains("market.waptest.taobao.com"))) {
                    String onlineUrl;
                    if (url.contains("market.waptest.taobao.com")) {
                        onlineUrl = url.replaceAll("market.waptest.taobao.com", "market.m.taobao.com");
                    } else {
                        onlineUrl = url.replaceAll("market.wapa.taobao.com", "market.m.taobao.com");
                    }
                    intent.setData(Uri.parse(onlineUrl));
                    nav.allowLoopback();
                    Nav.from(Globals.getApplication()).toUri(onlineUrl);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", url);
                    AlarmUtil.commitXflushAlarm("errorURLWithWapaHost", "errorURLWithWapaHost", map);
                    return false;
                }

                String dataString = intent.getDataString();
                if (dataString.contains("needLogin=true") && !LoginManager.getInstance().isLoggedIn()) {
                    final String targetUrl = dataString.replaceAll("needLogin=true", "");
                    // The current navigation is blanked while the login flow runs.
                    intent.setData(Uri.parse(""));
                    nav.allowLoopback();
                    LoginManager.getInstance().requestLogin(true, new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            Nav.from(Globals.getApplication()).toUri(targetUrl);
                        }

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return false;
                }

                if (AppConfig.isDebug && dataString.contains("templateMock")) {
                    String[] dataList = dataString.split("=", 2);
                    if (dataList != null && dataList.length > 1) {
                        int index = dataList[1].indexOf("http");
                        String mockModelUrl = dataList[1].substring(index, dataList[1].length());
                        if (!TextUtils.isEmpty(mockModelUrl)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("previewInfo", mockModelUrl);
                            intent.putExtras(bundle);
                            intent.setData(Uri.parse("ihome://m.sylavia.com/debugdinamicpreview"));
                            // Loopback is turned off so the preview URI is not processed again.
                            nav.disallowLoopback();
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("IHomeBizNavProcessor", e.toString());
        }
        return true;
    }

    /**
     * Matches five fixed host and path pairs for cart pages. The path must match exactly, with no
     * trailing slash or query.
     */
    private boolean isCartPage(String host, String path) {
        return host.equals("main.wapa.taobao.com") && path.equals("/cart/index.html") || host.equals("main.m.taobao.com") && path.equals("/cart/index.html") || host.equals("h5.m.taobao.com") && path.equals("/awp/base/cart.htm") || host.equals("h5.m.taobao.com") && path.equals("/mlapp/cart.html") || host.equals("m.tphome.com") && path.equals("/cart");
    }

    private boolean isTradeSuccessPage(String host, String path) {
        // Both the m and wapa market hosts share the same success path.
        return host.equals("market.m.taobao.com") && path.equals("/apps/market/trade/success.html") || host.equals("market.wapa.taobao.com") && path.equals("/apps/market/trade/success.html");
    }

    @Override
    public boolean beforeNavTo(Intent intent) {
        // No handling takes place before navigation.
        return false;
    }
}

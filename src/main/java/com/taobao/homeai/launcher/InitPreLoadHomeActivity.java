/*
 * Prepares the home screen before its activity opens. init sets a request header on the Mtop
 * instance, configures the Fragmentation library and registers router rules. It then builds the
 * home fragment through the router for TAB_URL1 and caches it under that URL. When the result is a
 * FrontPageFragment, its preload runs on a background executor. The static homeFragment field is
 * state that this background task reads after init has returned, and each init call overwrites it.
 */
package com.taobao.homeai.launcher;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.homeai.AppConfig;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.foundation.alarm.AlarmUtil;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homearch.frontpage.FrontPageFragment;
import com.taobao.login4android.Login;
import com.taobao.router.apt.processor.content_tab_AutoRouterRuleCreator;
import com.taobao.router.apt.processor.tphome_cart_AutoRouterRuleCreator;
import com.taobao.router.core.Router;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.tphome.common.TPHomeConstants;
import com.taobao.tphome.common.bottombar.maintab.MainTabConfig;
import com.taobao.tphome.homepage.HomeRouterAdapter;
import com.taobao.tphome.homepage.HomepageFragmentCache;
import com.taobao.tphome.homepage.MainActivity;

import java.io.Serializable;
import java.util.HashMap;

import me.yokeyword.fragmentation.ISupportFragment;

import mtopsdk.mtop.intf.Mtop;

import app.bravevel.BackgroundExecutor;
import app.bravevel.CategoryRouterRuleCreator;
import app.bravevel.DetailRouterRuleCreator;
import app.bravevel.FragmentationExceptionHandler;
import app.bravevel.HomeRouterRuleCreator;
import app.bravevel.SearchRouterRuleCreator;
import app.bravevel.TabRouterRuleCreator;

public class InitPreLoadHomeActivity implements Serializable {

    private static final String TAG = "InitPreLoadHomeActivity";

    public static final String TAB_URL1 = "https://m.homearch.com/frontpage";

    /**
     * Holds the fragment most recently built for TAB_URL1. If the router returns none it is null,
     * and the instanceof check below then skips preloading.
     */
    public static ISupportFragment homeFragment;

    public void init(Application application, HashMap<String, Object> param) {

        // Taken before any setup, so the second logged time covers all of init, the queueing delay
        // and the preload itself.
        long startTime = SystemClock.uptimeMillis();

        Mtop.instance(application.getApplicationContext()).b().H.put("xDo", "0");
        // Router rules are added inside this call, before the fragment lookup below resolves
        // TAB_URL1 through Router.
        initFragmentation();
        homeFragment = Router.getFragment((Context) null, TAB_URL1);
        HomepageFragmentCache.cache.put(TAB_URL1, homeFragment);

        // With a default of 0, a missing flag leaves the tabs alone. Only a stored value of 1
        // refreshes them.
        if (ConfigUtils.getInt(TPHomeConstants.welcomeNoviceSpName, TPHomeConstants.noviceSignal3Key, 0) == 1) {
            MainTabConfig.getInstance().refreshTabs();
        }
         if (homeFragment instanceof FrontPageFragment) {
            // The task reads the static field when it runs rather than a captured local.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long s = SystemClock.uptimeMillis();
                    ((FrontPageFragment) homeFragment).preLoad();
                    // Logs two durations. For example, with init starting at 1000 ms and the
                    // preload running from 1040 to 1100, it prints 60 for the preload and 100 for
                    // time2.
                    Log.e("jdoe.dev-preLoad", Thread.currentThread().getName() + " preload time:" + (SystemClock.uptimeMillis() - s) + "  time2："
                            + (SystemClock.uptimeMillis() - startTime));
                }
            });
        }
    }

    private void initFragmentation() {
        try {
            // Passes 0, the debug flag and an exception handler along the chain. Any exception
            // thrown inside the chain is caught below and logged, and startup carries on.
            me.yokeyword.fragmentation.b.d()
                    .a(0)
                    .a(AppConfig.isDebug)
                    .a(new FragmentationExceptionHandler() {
                        @Override
                        public void handleException(Exception e) {
                            // Each handled exception is raised as a no_Fragment alarm with its
                            // message under detailMessage and is also logged. The message may be
                            // null.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("detailMessage", e.getMessage());
                            AlarmUtil.commitXflushAlarm("no_Fragment", "no_Fragment", map);
                            TLog.loge(TAG, "Fragmentation handleException err:" + e.getMessage());
                        }
                    })
                    .a();
        } catch (Exception e) {
            e.printStackTrace();
            TLog.loge(TAG, "Fragmentation install err:" + e.getMessage());
        }

        // Registers on the global application rather than on the application passed to init, and
        // gives the adapter MainActivity as its class.
        Globals.getApplication().registerActivityLifecycleCallbacks(
                new HomeRouterAdapter(MainActivity.class));
        addRouterRule();
        // The count covers only rules that were actually added. If a creator failed partway, it is
        // lower than the number of creators listed.
        TLog.loge(TAG, "Fragmentation initFragmentation addRouterRule end size:" + Router.rules.size());
    }

    private boolean isLogin() {
        TLog.loge("jdoe.dev12", "isSessionValid：" + LoginManager.getInstance().isSessionValid() + " getUserId："
                + !TextUtils.isEmpty(LoginManager.getInstance().getUserId()) + " getLoginToken："
                + !TextUtils.isEmpty(Login.getLoginToken()));

        // Returns true only when all three hold: a valid session, a non-empty user id and a
        // non-empty login token.
        if (!LoginManager.getInstance().isSessionValid() || TextUtils.isEmpty(LoginManager.getInstance().getUserId())
                || TextUtils.isEmpty(Login.getLoginToken())) {
            return false;
        }
        return true;
    }

    public static void addRouterRule() {
        TLog.loge(TAG, "Fragmentation initFragmentation addRouterRule:");
        // Rules are added in the order shown. A Throwable from any addRule is swallowed, so the
        // creators after it are skipped without any log.
        try {
            Router.addRule(new HomeRouterRuleCreator());
            Router.addRule(new TabRouterRuleCreator());
            Router.addRule(new DetailRouterRuleCreator());
            Router.addRule(new CategoryRouterRuleCreator());
            Router.addRule(new SearchRouterRuleCreator());
            Router.addRule(new tphome_cart_AutoRouterRuleCreator());
            Router.addRule(new content_tab_AutoRouterRuleCreator());
        } catch (Throwable t) {
        }
    }
}

/*
 * Sets up app-wide routing when constructed. It records the homepage URL, initialises
 * RouterManager with the main-tab URL and the login-container URL, and installs a Nav preprocessor
 * that passes each navigation intent through RouterManager.route. Routing uses the activity held
 * in the inherited mainActivityRef field.
 */
package com.taobao.tphome.homepage;

import android.app.Activity;
import android.content.Intent;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.share.environment.IHomeAppEnv;
import com.taobao.homeai.utils.UriUtils;
import com.taobao.router.core.BaseRouterAdapter;
import com.taobao.router.core.RouterManager;
import com.taobao.tao.log.TLog;

public class HomeRouterAdapter extends BaseRouterAdapter {
    public static transient volatile IpChange $ipChange;

    public HomeRouterAdapter(Class<? extends Activity> cls) {
        super(cls);
        IHomeAppEnv.getInstance().setHomepageUrl("homearch://m.homearch.com/main");
        RouterManager.init("homearch://m.homearch.com/main?tab=home", "homearch://m.homearch.com/login_container");
        Nav.registerPreprocessor(new Nav.NavPreprocessor() {
            public static transient volatile IpChange $ipChange;

            @Override
            public boolean beforeNavTo(Intent intent) {
                IpChange ipChange = $ipChange;
                if (ipChange == null || !(ipChange instanceof IpChange)) {
                    // With no live main activity, the preprocessor logs and returns true without
                    // routing. Otherwise RouterManager's result decides, and the intent's data URI
                    // is first normalised by UriUtils.
                    if (HomeRouterAdapter.this.mainActivityRef == null || HomeRouterAdapter.this.mainActivityRef.get() == null) {
                        TLog.loge("RouterAdapter", "NavPreprocessor", "mainActivityRef null");
                        return true;
                    }
                    return RouterManager.route(HomeRouterAdapter.this.mainActivityRef.get(), intent, UriUtils.normalize(intent.getData()));
                }
                return ((Boolean) ipChange.ipc$dispatch("beforeNavTo.(Landroid/content/Intent;)Z", new Object[]{this, intent})).booleanValue();
            }
        });
    }
}

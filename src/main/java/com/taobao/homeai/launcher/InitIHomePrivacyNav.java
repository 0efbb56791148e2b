/*
 * Sends navigation to the welcome page until the user has agreed to the privacy terms. init
 * returns at once if consent is already recorded. Otherwise it registers a navigation preprocessor
 * that, on each navigation with data, checks consent again and points the intent at the welcome
 * URL unless the target already is that page.
 */
package com.taobao.homeai.launcher;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.Nav;
import com.taobao.homeai.AppConfig;
import com.taobao.homeai.AppPackageInfo;
import com.taobao.homeai.utils.PrivacyUtils;
import com.taobao.tao.log.TLog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 判断是否需要隐私协议页面展示
 */
public class InitIHomePrivacyNav implements Serializable {

    private final String TAG = "InitIHomePrivacyNav";
    private static final String PATH = "/welcome";
    private static final String WELCOME_URL = AppConfig.buildUrl(PATH);

    public InitIHomePrivacyNav() {
    }

    public void init(Application application, HashMap<String, Object> param) {
        if (PrivacyUtils.isPrivacyAgreed()) {
            return;
        }

        TLog.loge("IHOME", TAG, "InitIHomePrivacyNav init");
        Nav.registerPreprocessor(new Nav.f() {
            @Override
            public boolean beforeNavTo(Intent intent) {
                Uri data = intent.getData();
                TLog.loge("IHOME", TAG, String.valueOf(data));

                // Consent is rechecked on every navigation, so after agreement the hook lets
                // everything through even though it stays registered. The welcome page's own
                // intent is left as it is.
                if (data != null && !PrivacyUtils.isPrivacyAgreed() && !isWelcomePage(data)) {
                    TLog.loge("IHOME", TAG, " go to welcome");
                    intent.setData(Uri.parse(WELCOME_URL));
                }
                // Returns true on both paths, so navigation goes ahead to either the original
                // target or the rewritten one.
                return true;
            }
        });
    }

    private static boolean isWelcomePage(Uri uri) {
        if (uri == null) {
            return false;
        }

        // Scheme, host and path must all match exactly. A path such as /welcome/ or a different
        // host does not count as the welcome page.
        return AppPackageInfo.getScheme().equals(uri.getScheme()) && AppPackageInfo.getHost().equals(uri.getHost()) && PATH
                .equals(uri.getPath());
    }

}

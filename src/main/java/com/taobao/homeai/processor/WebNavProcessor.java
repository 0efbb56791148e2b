/*
 * Holds back web (http) navigations until WindVane is initialized. When it is not, a new
 * navigation to the same URL is posted after 150 ms and false is returned. Otherwise, or for
 * non-web, empty or wh_weex=true URLs, the intent proceeds with true. Errors are logged and also
 * yield true.
 */
package com.taobao.homeai.processor;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.taobao.windvane.WindVaneSDK;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.homeai.utils.NavUrlHelper;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;

public class WebNavProcessor implements Nav.i {
  private static boolean windVaneDelayed;

  public int delayCount = 0;

  @Override
  public boolean a(Nav nav, Intent intent) {

    try {
      Uri uri = intent.getData();
      if (uri != null) {
        String targetUrl = uri.toString();
        targetUrl = NavUrlHelper.resolveUrl(targetUrl, intent);
        if (TextUtils.isEmpty(targetUrl)) {
          return true;
        }
        // wh_weex=true URLs are left to other handling and never delayed.
        if (targetUrl.contains("wh_weex=true")) {
          return true;
        }
        if (NavUrlHelper.isHttpUri(uri)) {
          return delayedNavigate(targetUrl);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      TLog.loge("IHOME", "IHomeWebNavProcessor", e.toString());
    }
    return true;
  }

  // Retries the navigation after a short delay while WindVane is still initializing.
  private boolean delayedNavigate(final String targetUrl) {
    if (!WindVaneSDK.isInitialized()) {
      TLog.loge("IHOME", "IHomeWebNavProcessor", "delay2Go WindVaneSDK has not ready, please wait: " + targetUrl);
      // The Handler binds to the calling thread's Looper, so that thread must have one. The
      // retried navigation runs there after 150 ms.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          Nav.from(Globals.getApplication()).toUri(targetUrl);
        }
      }, 150);
      return false;
    }
    TLog.loge("IHOME", "IHomeWebNavProcessor", "run targetUrl:" + targetUrl);
    // WindVane is ready, so the current navigation continues unchanged.
    return true;
  }

  @Override
  public boolean beforeNavTo(Intent intent) {
    return false;
  }


}

package app.bravevel;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.homeai.AppConfig;

/**
 * Where a link goes that this app cannot open as given (another app's scheme, or that app's home
 * page): to its web page when the link carries one ("h5Url") on taobao.com, else to this app's
 * home page.
 */
public class FallbackNav {

    public static void handle(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return;
        }
        String h5Url = data.isHierarchical() ? data.getQueryParameter("h5Url") : null;
        intent.setData(Uri.parse(isTaobaoPage(h5Url) ? h5Url : AppConfig.buildUrl("/main")));
    }

    /** Whether url is a page on taobao.com or one of its subdomains. */
    public static boolean isTaobaoPage(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("taobao.com") || host.endsWith(".taobao.com"));
    }
}

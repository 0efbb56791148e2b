package com.taobao.homeai.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Link clean-up shared by the navigation processors.
 */
public class NavUrlHelper {

    /**
     * The link to open: trimmed, and a scheme-less "//host/path" made https. When it changes, the
     * intent's data is set to it. Empty when there is no link.
     */
    public static String resolveUrl(String url, Intent intent) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String resolved = url.trim();
        if (resolved.startsWith("//")) {
            resolved = "https:" + resolved;
        }
        if (!resolved.equals(url) && intent != null) {
            intent.setData(Uri.parse(resolved));
        }
        return resolved;
    }

    public static boolean isHttpUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}

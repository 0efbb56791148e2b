package com.taobao.homeai.utils;

import android.net.Uri;

/**
 * Puts links into one form before they are matched against routes.
 */
public class UriUtils {

    /** "//host/path" gets https, and the scheme is lower-cased; null stays null. */
    public static Uri normalize(Uri uri) {
        if (uri == null) {
            return null;
        }
        String s = uri.toString();
        if (s.startsWith("//")) {
            return Uri.parse("https:" + s);
        }
        return uri.normalizeScheme();
    }
}

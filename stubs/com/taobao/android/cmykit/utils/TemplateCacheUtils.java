/*
 * Stand-in for cmykit's template cache: cells are drawn as plain views from their JSON, so no
 * templates are downloaded and there is nothing to clear.
 */
package com.taobao.android.cmykit.utils;

public class TemplateCacheUtils {

    public static void clearTemplates() {
    }
}

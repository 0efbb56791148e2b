/*
 * Stand-in for the app framework's TaoHelper: the install channel id (ttid) from the app's string
 * resource "ttid", empty when the app has none.
 */
package com.taobao.tao.util;

import android.app.Application;

import com.taobao.tao.Globals;

public class TaoHelper {
    public static String getTTID() {
        Application app = Globals.getApplication();
        if (app == null) {
            return "";
        }
        int id = app.getResources().getIdentifier("ttid", "string", app.getPackageName());
        return id == 0 ? "" : app.getString(id);
    }
}

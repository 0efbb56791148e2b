/*
 * Stand-in for the sign-in SDK's DataProviderFactory: the application context and the device and
 * app identifiers the sign-in requests carry (install channel and app key from the app's string
 * resources "ttid"/"appkey", device id from the analytics device id; no telephony ids here).
 */
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.taobao.tao.Globals;
import com.ut.device.UTDevice;

public class DataProviderFactory {
    private static final DataProvider PROVIDER = new DataProvider();

    public static Context getApplicationContext() {
        return Globals.getApplication();
    }

    public static DataProvider getDataProvider() {
        return PROVIDER;
    }

    /** Identifiers of this install. */
    public static class DataProvider {
        public String getTTID() {
            return resource("ttid");
        }

        public String getAppkey() {
            return resource("appkey");
        }

        public String getDeviceId() {
            return UTDevice.getUtdid(getApplicationContext());
        }

        public String getImei() {
            return "";
        }

        public String getImsi() {
            return "";
        }

        private static String resource(String name) {
            Context app = getApplicationContext();
            int id = app == null ? 0 : app.getResources().getIdentifier(name, "string", app.getPackageName());
            return id == 0 ? "" : app.getString(id);
        }
    }
}

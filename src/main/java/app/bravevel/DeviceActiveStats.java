package app.bravevel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

/**
 * Days since this install was first active: the first call stores the day, later calls count the
 * whole days since then (0 on the first day).
 */
public class DeviceActiveStats {
    private static final String PREFS = "device_active_stats";
    private static final String KEY_FIRST_ACTIVE = "firstActiveTime";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public static int getDayAfterActive() {
        Application app = Globals.getApplication();
        if (app == null) {
            return 0;
        }
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long first = sp.getLong(KEY_FIRST_ACTIVE, 0);
        if (first == 0) {
            sp.edit().putLong(KEY_FIRST_ACTIVE, now).apply();
            return 0;
        }
        return (int) Math.max(0, (now - first) / DAY_MS);
    }
}

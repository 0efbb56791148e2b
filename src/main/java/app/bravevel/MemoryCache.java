package app.bravevel;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Strings kept in memory for a while: get answers null once an entry's time is up.
 */
public class MemoryCache {
    private static final Map<String, String> values = new HashMap<>();
    private static final Map<String, Long> expiries = new HashMap<>();

    public static synchronized String get(String key) {
        Long expiry = expiries.get(key);
        if (expiry == null || SystemClock.elapsedRealtime() >= expiry) {
            values.remove(key);
            expiries.remove(key);
            return null;
        }
        return values.get(key);
    }

    public static synchronized void put(String key, String value, long ttlMs) {
        values.put(key, value);
        expiries.put(key, SystemClock.elapsedRealtime() + ttlMs);
    }
}

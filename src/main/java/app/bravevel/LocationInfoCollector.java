/*
 * Gathers three separate snapshots of the device's surroundings as string maps: the GSM serving
 * cell, the newest last-known location across enabled providers, and the connected Wi-Fi. Each
 * getter swallows any exception, so a missing permission or service yields an empty or partial map
 * rather than an error. Only getLocationInfo keeps its result, replacing lastInfo on every call.
 */
package app.bravevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's surroundings for the security report: serving cell, last known location and the
 * connected Wi-Fi. Each value is a string; whatever the device won't tell (no permission, no
 * service) is left out.
 */
public class LocationInfoCollector {
    /** The location info of the last getLocationInfo call. */
    public static Map<String, String> lastInfo = new HashMap<>();

    /**
     * Only a GsmCellLocation yields values. A CDMA or absent cell location leaves the map empty.
     */
    @SuppressLint("MissingPermission")
    public static Map<String, String> getCellInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Object cell = tm == null ? null : tm.getCellLocation();
            if (cell instanceof GsmCellLocation) {
                info.put("lac", String.valueOf(((GsmCellLocation) cell).getLac()));
                info.put("cellId", String.valueOf(((GsmCellLocation) cell).getCid()));
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    @SuppressLint("MissingPermission")
    public static Map<String, String> getLocationInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        try {
            android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Compares the last known fix of every enabled provider and keeps the newest. For
            // example, fixes timed 1000 and 1500 keep the one at 1500.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                info.put("longitude", String.valueOf(best.getLongitude()));
                info.put("latitude", String.valueOf(best.getLatitude()));
                info.put("locationTimestamp", String.valueOf(best.getTime()));
                // Age of the fix in milliseconds: at a current time of 5000, a fix from 1500 gives
                // "3500". Both times are wall-clock milliseconds.
                info.put("locationTimeInterval", String.valueOf(System.currentTimeMillis() - best.getTime()));
            }
        } catch (Exception ignored) {
        }
        // Set even when the map is empty, so a failed lookup clears the previous result.
        lastInfo = info;
        return info;
    }

    public static Map<String, String> getWifiInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
            if (wifi != null) {
                // The SSID is stored as Android returns it, which may include surrounding quotes;
                // formatValue can strip them.
                info.put("wifiName", wifi.getSSID());
                info.put("wifiMac", wifi.getBSSID());
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    /** Drops the quotes Android puts around an SSID; null, empty and "<unknown ssid>" give "". */
    public static String formatValue(String value) {
        if (TextUtils.isEmpty(value) || "<unknown ssid>".equals(value)) {
            return "";
        }
        return value.replace("\"", "").trim();
    }
}

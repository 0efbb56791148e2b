/*
 * Wraps the AMap location client in a process-wide singleton that answers each requestLocation
 * with a single success or failure. A fresh client is made per request and destroyed on its first
 * callback. Successful fixes are copied into a LocationInfo and kept in lastLocation, which
 * failures leave untouched.
 */
package app.bravevel;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * The device location through the map SDK: one fix per request, the last good one kept.
 */
public class LocationManager {
    private static LocationManager instance;
    private final Context context;
    /**
     * Volatile because it is written in the listener callback and read from any thread through
     * getLastLocation.
     */
    private volatile LocationInfo lastLocation;

    public interface LocationCallback {
        void onSuccess(@NonNull LocationInfo locationInfo);

        void onFailure(@NonNull String errorMsg);
    }

    private LocationManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // Activity. The first caller's context is the one kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    /** The last valid fix, or null before the first one. */
    public LocationInfo getLastLocation() {
        return lastLocation;
    }

    /** Asks the map SDK for one fix; the callback runs on the main thread. */
    public void requestLocation(final LocationCallback callback) {
        final AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is released on its first answer, whether that answer succeeded or
                // failed.
                client.onDestroy();
                if (location == null || location.getErrorCode() != 0) {
                    if (callback != null) {
                        // A nonzero error code counts as failure, and a null location reports
                        // "NO_LOCATION".
                        callback.onFailure(location == null ? "NO_LOCATION" : location.getErrorInfo());
                    }
                    return;
                }
                LocationInfo info = new LocationInfo();
                info.valid = true;
                info.latitude = location.getLatitude();
                info.longitude = location.getLongitude();
                info.city = location.getCity();
                info.cityCode = location.getCityCode();
                lastLocation = info;
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        });
        client.startLocation();
    }
}

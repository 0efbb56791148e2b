package app.bravevel;

import com.amap.api.location.AMapLocation;

/**
 * The device location as a service: one fix per request, the last good fix kept.
 */
public interface LocationProvider {
    /** Answered once per request, possibly on a worker thread. */
    interface LocationCallback {
        void onSuccess(AMapLocation location);

        /** errorType 0: a location permission is missing; 1: the fix failed (errorInfo says why). */
        void onFail(int errorType, String errorInfo);
    }

    AMapLocation getLastLocation();

    void getLocation(LocationCallback callback, boolean forced);

    void onDestroy();
}

/*
 * Stand-in for the map SDK's location client: startLocation delivers one fix from the location
 * setting (AMapLocation.fromSettings) to the listener on the main thread, from any calling thread.
 * stopLocation/onDestroy cancel a fix not yet delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(AMapLocation.fromSettings());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** One fixed source: the options change nothing. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        main.post(deliver);
    }

    public void stopLocation() {
        main.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}

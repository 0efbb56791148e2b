/*
 * Provides a location, answering at once from the last cached fix when permission is granted and
 * that fix is valid. Otherwise it asks for fine-location permission, and on grant fetches a fresh
 * location through LocationManager. A denial is saved under "ihomeHP"/"has_denied_location". Later
 * calls with isInit false then fail at once with "NO_PERMISSION" instead of asking again.
 */
package app.bravevel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.permission.PermissionRequest;
import com.taobao.homeai.utils.CityLocationHelper.QueryCityListener;

public class LocationPermissionHelper {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LocationPermissionHelper instance;

    private LocationPermissionHelper() {
    }

    public static LocationPermissionHelper getInstance() {
        if (instance == null) {
            instance = new LocationPermissionHelper();
        }
        return instance;
    }

    public void requestLocation(final Context context, QueryCityListener cityCallback, final LocationManager.LocationCallback callback, boolean isInit) {
        // Fast path: needs the permission granted and a non-null last location whose valid flag is
        // set.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && LocationManager.getInstance(context).getLastLocation() != null && LocationManager.getInstance(context).getLastLocation().valid) {
            LocationInfo locationInfo = LocationManager.getInstance(context).getLastLocation();
            if (callback != null) {
                callback.onSuccess(locationInfo);
            }
            return;
        }
        // Unless isInit is set, a permission the user has already denied is not requested again
        boolean isDenied = (!isInit) && ConfigUtils.getBoolean("ihomeHP", "has_denied_location", false);
        boolean isGranted = ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // With a null callback this check is skipped, so the permission is asked for even after a
        // recorded denial.
        if (!isGranted && isDenied && callback != null) {
            callback.onFailure("NO_PERMISSION");
            return;
        }
        PermissionRequest.build(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .setExplanation("为提供更好的就近服务，需要您的地理位置信息。")
                .setOnDenied(new Runnable() {
                    @Override
                    public void run() {
                        // 记录系统已禁止
                        if (callback != null) {
                            callback.onFailure("NO_PERMISSION");
                        }
                        // The denial flag is set after the callback runs, and nothing in this
                        // class resets it.
                        ConfigUtils.putBoolean("ihomeHP", "has_denied_location", true);
                    }
                })
                .setOnGranted(new Runnable() {
                    @Override
                    public void run() {
                        // A granted permission leads to a fresh location request, and either
                        // outcome is passed on to the caller's callback.
                        LocationManager.getInstance(context).requestLocation(new LocationManager.LocationCallback() {
                            @Override
                            public void onSuccess(@NonNull LocationInfo locationInfo) {
                                if (callback != null) {
                                    callback.onSuccess(locationInfo);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull String errorMsg) {
                                if (callback != null) {
                                    callback.onFailure(errorMsg);
                                }
                            }
                        });
                    }
                }).execute();
    }
}

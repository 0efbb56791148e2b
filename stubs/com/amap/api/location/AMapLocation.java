/*
 * Stand-in for the map SDK's AMapLocation: an android.location.Location with city, city code and
 * an error code/info (0 = success). fromSettings() reads the one location setting, the system
 * properties amap.lat, amap.lng, amap.city and amap.cityCode.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;
    private final String cityCode;

    AMapLocation(double lat, double lng, String city, String cityCode) {
        super("amap");
        setLatitude(lat);
        setLongitude(lng);
        setTime(System.currentTimeMillis());
        this.city = city;
        this.cityCode = cityCode;
    }

    /** The configured location; defaults to a neutral city centre. */
    public static AMapLocation fromSettings() {
        return new AMapLocation(Double.parseDouble(System.getProperty("amap.lat", "30.27")),
                Double.parseDouble(System.getProperty("amap.lng", "120.15")),
                System.getProperty("amap.city", "杭州"), System.getProperty("amap.cityCode", "330100"));
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}

/*
 * Stand-in for the location SDK's client: the last known location is the one location setting
 * (system properties amap.lat / amap.lng, read through the map SDK stand-in).
 */
package com.taobao.location.client;

import com.amap.api.location.AMapLocation;
import com.taobao.location.common.TBLocationDTO;

public class TBLocationClient {
    public static TBLocationDTO getLastKnownLocation() {
        AMapLocation fix = AMapLocation.fromSettings();
        TBLocationDTO dto = new TBLocationDTO();
        dto.longitude = String.valueOf(fix.getLongitude());
        dto.latitude = String.valueOf(fix.getLatitude());
        return dto;
    }
}

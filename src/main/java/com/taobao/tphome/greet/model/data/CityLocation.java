package com.taobao.tphome.greet.model.data;

/**
 * A city by display name and administrative (gb) city code.
 */
public class CityLocation {
    /** No known city. */
    public static final CityLocation EMPTY = new CityLocation("", "");

    private final String cityName;
    private final String cityCode;

    public CityLocation(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }
}

package com.taobao.tphome.common.city.bean;

/**
 * A pilot city as the server lists it (JSON bean).
 */
public class TPHPilotCityVO {
    public String cityName;
    /** Administrative (gb) city code, e.g. "330100". */
    public String cityCode;
}

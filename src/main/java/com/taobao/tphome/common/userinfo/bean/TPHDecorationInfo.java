package com.taobao.tphome.common.userinfo.bean;

/**
 * The user's decoration (home) profile as the server sends it (JSON bean).
 */
public class TPHDecorationInfo {
    public HouseInfo houseInfo = new HouseInfo();

    public static class HouseInfo {
        public GeographicVO geographic = new GeographicVO();
    }

    /** Where the house is. */
    public static class GeographicVO {
        public String cityName;
        /** Administrative (gb) city code; 0 when unknown. */
        public long gbCityCode;
    }
}

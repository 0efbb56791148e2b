package com.taobao.homeai.utils;

import java.util.HashMap;

/**
 * The user's city, as found from the location.
 */
public class CityLocationHelper {

    /** Answer of a city lookup. */
    public interface QueryCityListener {
        /** The city: "cityCode", "cityName" (String) and "hotCity" (Boolean, a city served in full). */
        void onQueryResult(HashMap<String, Object> city);

        void onQueryError(String error);
    }
}

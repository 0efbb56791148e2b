package com.taobao.tphome.greet.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tphome.common.city.bean.TPHPilotCityVO;
import com.taobao.tphome.greet.model.data.CityLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions used by the welcome (greet) flow.
 */
public class GreetHelper {

    /** Pilot cities as CityLocations; entries without a city code are left out. */
    public static List<CityLocation> toCityLocations(List<TPHPilotCityVO> cities) {
        List<CityLocation> result = new ArrayList<>();
        if (cities != null) {
            for (TPHPilotCityVO city : cities) {
                if (city != null && !TextUtils.isEmpty(city.cityCode)) {
                    result.add(new CityLocation(city.cityName, city.cityCode));
                }
            }
        }
        return result;
    }

    /**
     * The install channel carried by the welcome extra: the "channel" query parameter when the
     * extra is a link (e.g. "tphome://m.tphome.com/greet?channel=abc" gives "abc"), else the
     * trimmed text itself; "" when there is none.
     */
    public static String getChannel(CharSequence extra) {
        if (TextUtils.isEmpty(extra)) {
            return "";
        }
        String text = extra.toString().trim();
        if (text.contains("://")) {
            try {
                String channel = Uri.parse(text).getQueryParameter("channel");
                return channel == null ? "" : channel;
            } catch (Exception e) {
                return "";
            }
        }
        return text;
    }
}

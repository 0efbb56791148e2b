package com.taobao.tphome.common.userinfo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.MtopListener;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.tphome.common.TPHomeConstants;
import com.taobao.tphome.common.userinfo.bean.TPHDecorationInfo;
import com.taobao.tphome.greet.model.data.CityLocation;

import java.util.HashMap;

/**
 * What the app knows about the user's home and city, kept in the local settings (namespace
 * {@link TPHomeConstants#SP_CONFIG_NAMESPACE}): the decoration profile fetched from the server, and
 * the city and install channel the welcome flow settled on.
 */
public class TPHUserInfoManager {
    /** The liquid service that answers the user's decoration profile as {"data": {...}}. */
    public static final String MSCODE_DECORATION = "2022030100";
    public static final String LIQUID_DECORATION = "user_decoration_info";

    private static final String NS = TPHomeConstants.SP_CONFIG_NAMESPACE;
    private static final TPHUserInfoManager INSTANCE = new TPHUserInfoManager();

    public static TPHUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The saved decoration profile, or null when none was saved. */
    public TPHDecorationInfo getDecorationInfo() {
        String json = ConfigUtils.getString(NS, TPHomeConstants.SP_KEY_DECORATION_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, TPHDecorationInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches the user's decoration profile; a reply with a profile is saved (see
     * getDecorationInfo) before the listener gets the reply's data as JSON text.
     */
    public void requestDecorationInfo(final MtopListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("liquidName", LIQUID_DECORATION);
        new BaseMtopRequest(MSCODE_DECORATION, new MtopListener() {
            @Override
            public void onSuccess(BaseMtopRequest request, String data, boolean fromCache) {
                JSONObject reply = parse(data);
                if (reply != null && reply.getJSONObject("data") != null) {
                    ConfigUtils.putString(NS, TPHomeConstants.SP_KEY_DECORATION_INFO, reply.getJSONObject("data").toJSONString());
                }
                listener.onSuccess(request, data, fromCache);
            }

            @Override
            public void onFail(BaseMtopRequest request, String error, boolean fromCache) {
                listener.onFail(request, error, fromCache);
            }
        }, LIQUID_DECORATION, false).send(params, NetStrategy.NET_ONLY, null);
    }

    /**
     * The user's city, never null: the welcome flow's city, else the city of the house in the
     * decoration profile, else the last located city of the home page; its fields are "" when
     * none is known.
     */
    public CityInfo getCityInfo() {
        CityLocation greet = getGreetCity();
        if (greet != null) {
            return new CityInfo(greet.getCityName(), greet.getCityCode());
        }
        TPHDecorationInfo info = getDecorationInfo();
        if (info != null && info.houseInfo != null && info.houseInfo.geographic != null
                && info.houseInfo.geographic.gbCityCode != 0) {
            return new CityInfo(info.houseInfo.geographic.cityName, String.valueOf(info.houseInfo.geographic.gbCityCode));
        }
        return new CityInfo(ConfigUtils.getString("ihomeHP", "cityName", ""), ConfigUtils.getString("ihomeHP", "cityCode", ""));
    }

    public void setGreetCity(CityLocation city) {
        JSONObject json = new JSONObject();
        json.put("cityName", city.getCityName());
        json.put("cityCode", city.getCityCode());
        ConfigUtils.putString(NS, TPHomeConstants.SP_KEY_GREET_CITY, json.toJSONString());
    }

    /** The welcome flow's city, or null. */
    public CityLocation getGreetCity() {
        JSONObject json = parse(ConfigUtils.getString(NS, TPHomeConstants.SP_KEY_GREET_CITY, ""));
        if (json == null || TextUtils.isEmpty(json.getString("cityCode"))) {
            return null;
        }
        return new CityLocation(json.getString("cityName"), json.getString("cityCode"));
    }

    /** The welcome flow's city as a geographic record, or null (also when its code is not a number). */
    public TPHDecorationInfo.GeographicVO getGreetGeographicVO() {
        CityLocation city = getGreetCity();
        if (city == null) {
            return null;
        }
        try {
            TPHDecorationInfo.GeographicVO vo = new TPHDecorationInfo.GeographicVO();
            vo.cityName = city.getCityName();
            vo.gbCityCode = Long.parseLong(city.getCityCode());
            return vo;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setGreetChannelURI(String channel) {
        ConfigUtils.putString(NS, TPHomeConstants.SP_KEY_CHANNEL_URI, channel);
    }

    /** The marked install channel, "" when none. */
    public String getGreetChannelURI() {
        return ConfigUtils.getString(NS, TPHomeConstants.SP_KEY_CHANNEL_URI, "");
    }

    /** The kind of home the user asked for in the welcome flow (1-based), 0 when not asked. */
    public int getGreetDemandOrdinal() {
        return ConfigUtils.getInt(NS, TPHomeConstants.SP_KEY_DEMAND_ORDINAL, 0);
    }

    private static JSONObject parse(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** A city by name and administrative code. */
    public static class CityInfo {
        public final String cityName;
        public final String cityCode;

        public CityInfo(String cityName, String cityCode) {
            this.cityName = cityName;
            this.cityCode = cityCode;
        }
    }
}

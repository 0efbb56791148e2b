package com.taobao.tphome.common.city;

import com.alibaba.fastjson.JSON;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.tphome.common.TPHomeConstants;
import com.taobao.tphome.common.city.bean.TPHPilotCityVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The pilot cities last fetched from the server, kept in the local settings so that the next
 * start has them without a request.
 */
public class TPHPilotCityManager {
    private static final TPHPilotCityManager INSTANCE = new TPHPilotCityManager();

    public static TPHPilotCityManager getInstance() {
        return INSTANCE;
    }

    /** The saved cities; empty (never null) when none were saved or the copy is unreadable. */
    public List<TPHPilotCityVO> getPilotCityList() {
        String json = ConfigUtils.getString(TPHomeConstants.SP_CONFIG_NAMESPACE, TPHomeConstants.SP_KEY_PILOT_CITY, "");
        try {
            List<TPHPilotCityVO> cities = JSON.parseArray(json, TPHPilotCityVO.class);
            if (cities != null) {
                return cities;
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    /** Saves the server's city list (a JSON array of cities). */
    public void savePilotCityList(String citiesJson) {
        ConfigUtils.putString(TPHomeConstants.SP_CONFIG_NAMESPACE, TPHomeConstants.SP_KEY_PILOT_CITY, citiesJson);
    }
}

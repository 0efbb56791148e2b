package com.taobao.tphome.greet.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tphome.common.userinfo.bean.TPHDecorationInfo;
import com.taobao.tphome.greet.model.data.CityLocation;

import app.bravevel.MapFunction;

/**
 * Maps the user-info response to the city in its house geographic data. Anything short of a
 * non-empty city name and a non-zero code throws, so the location source falls back to EMPTY.
 */
public class TPHGreetViewModel$3$1 implements MapFunction<String, CityLocation> {
    public final TPHGreetViewModel$3 this$1;

    public TPHGreetViewModel$3$1(TPHGreetViewModel$3 outer) {
        this$1 = outer;
    }

    @Override
    public CityLocation apply(String result) throws Exception {
        TPHDecorationInfo decorationInfo = JSONObject.parseObject(JSONObject.parseObject(result).getJSONObject("data").toJSONString(), TPHDecorationInfo.class);
        if (decorationInfo != null) {
            TPHDecorationInfo.GeographicVO appGeographicVO = decorationInfo.houseInfo.geographic;
            if (!TextUtils.isEmpty(appGeographicVO.cityName) && appGeographicVO.gbCityCode != 0) {
                return new CityLocation(appGeographicVO.cityName, String.valueOf(appGeographicVO.gbCityCode));
            }
        }
        throw new IllegalStateException("<TPHGreetViewModel> fetchMyLocationInfo map error ; result = " + result);
    }
}

package com.taobao.tphome.greet.model;

import android.text.TextUtils;

import com.taobao.tphome.common.userinfo.TPHUserInfoManager;
import com.taobao.tphome.common.userinfo.bean.TPHDecorationInfo;
import com.taobao.tphome.greet.model.data.CityLocation;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.concurrent.Callable;

import app.bravevel.AppSchedulers;

/**
 * Supplies the user's city. Locally cached decoration info is used when it already holds a usable
 * city. Only otherwise is the city requested from the server, in the background.
 */
public class TPHGreetViewModel$3 implements Callable<SingleSource<? extends CityLocation>> {
    public final TPHGreetViewModel this$0;

    public TPHGreetViewModel$3(TPHGreetViewModel model) {
        this$0 = model;
    }

    @Override
    public SingleSource<? extends CityLocation> call() throws Exception {
        // 先查看用户是否已经整装了
        TPHDecorationInfo decorationInfo = TPHUserInfoManager.getInstance().getDecorationInfo();
        if (decorationInfo != null) {
            TPHDecorationInfo.GeographicVO appGeographicVO = decorationInfo.houseInfo.geographic;
            // A city is usable only with a non-empty name and a non-zero code. The code is passed
            // on as a string, e.g. 1234 becomes "1234".
            if (!TextUtils.isEmpty(appGeographicVO.cityName) && appGeographicVO.gbCityCode != 0) {
                return Single.just(new CityLocation(appGeographicVO.cityName, String.valueOf(appGeographicVO.gbCityCode)));
            }
        }
        return Single.create(new TPHGreetViewModel$3$2(this))
                .subscribeOn(AppSchedulers.background())
                .observeOn(AppSchedulers.background())
                .map(new TPHGreetViewModel$3$1(this));
    }
}

package com.taobao.tphome.greet.helper;

import com.taobao.tphome.common.userinfo.TPHUserInfoManager;
import com.taobao.tphome.greet.model.data.CityLocation;

/**
 * Keeps what the welcome (greet) flow learned about the user: the pilot city the user is in and
 * the marked install channel. Both are saved through {@link TPHUserInfoManager}, where later
 * requests read them.
 */
public class TPHGreetStageController {
    /** Pilot cities used when the server list cannot be had. */
    public static final CityLocation[] DEFAULT_PILOT_CITIES = {
            new CityLocation("杭州市", "330100"),
            new CityLocation("上海市", "310100")
    };

    private static final TPHGreetStageController INSTANCE = new TPHGreetStageController();

    public static TPHGreetStageController getInstance() {
        return INSTANCE;
    }

    public void setCurrentCity(CityLocation city) {
        TPHUserInfoManager.getInstance().setGreetCity(city);
    }

    public void setChannel(String channel) {
        TPHUserInfoManager.getInstance().setGreetChannelURI(channel);
    }
}

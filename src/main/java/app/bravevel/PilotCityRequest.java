package app.bravevel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.homeai.liquid_ext.network.api.BaseMtopRequest;
import com.taobao.homeai.liquid_ext.network.api.RequestListener;
import com.taobao.tphome.common.city.TPHPilotCityManager;

import java.util.HashMap;

/**
 * Asks the server for the pilot cities. The reply's data is {"data": [{"cityName", "cityCode"}]};
 * a non-empty list is also saved in {@link TPHPilotCityManager} before the listener hears it.
 */
public class PilotCityRequest extends BaseMtopRequest {
    public static final String API = "mtop.taobao.tphome.cattery.pilotcity.list";

    public PilotCityRequest(RequestListener listener) {
        super(API, "1.0", saving(listener));
    }

    public void send() {
        request(new HashMap<String, String>());
    }

    private static RequestListener saving(final RequestListener listener) {
        return new RequestListener() {
            @Override
            public void onSuccess(BaseMtopRequest request, String data, boolean fromCache) {
                try {
                    JSONArray cities = JSON.parseObject(data).getJSONArray("data");
                    if (cities != null && !cities.isEmpty()) {
                        TPHPilotCityManager.getInstance().savePilotCityList(cities.toJSONString());
                    }
                } catch (Exception ignored) {
                    // an unreadable reply is the listener's to judge
                }
                listener.onSuccess(request, data, fromCache);
            }

            @Override
            public void onFail(BaseMtopRequest request, String error, boolean fromCache) {
                listener.onFail(request, error, fromCache);
            }
        };
    }
}

package app.bravevel;

import com.taobao.homeai.liquid_ext.network.api.BaseMtopRequest;
import com.taobao.homeai.liquid_ext.network.api.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server how the welcome flow treats an install channel. The reply's data is
 * {"data": {"marked": bool, "imSwitch": bool}}.
 */
public class ChannelInfoRequest extends BaseMtopRequest {
    public static final String API = "mtop.taobao.tphome.cattery.channel.info";

    public ChannelInfoRequest(RequestListener listener) {
        super(API, "1.0", listener);
    }

    public void send(String channel) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        request(params);
    }
}

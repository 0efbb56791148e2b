/*
 * Builds and sends one mtop request per call from the page's params, and reports its progress and
 * reply through the listener. For a Bundle, the page number is updated in place before the entries
 * are copied into a query map. The "api" and "v" entries are taken out of that map, and the
 * remaining string values become the JSON request data. The listener then hears the start, the end
 * and either the data or the error.
 */
package app.bravevel;

import android.os.Bundle;

import com.taobao.mosaic.fetcher.IDataRequestListener;
import com.taobao.mosaic.fetcher.TBResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Fetches a feed page through mtop. The params (the page's arguments, a Bundle or a Map) name the
 * API under "api" and "v"; every other string entry is sent as request data. A next-page load
 * first moves "pageNo" one on. The reply reaches the listener whole: its bytes are the page.
 */
public class DefaultDataFetcher implements DataFetcher {

    @Override
    public int fetch(String path, int pollingType, Object params, FetchParams fetchParams,
            final IDataRequestListener listener) {
        Map<String, Object> query = new HashMap<String, Object>();
        if (params instanceof Bundle) {
            Bundle bundle = (Bundle) params;
            // Worked example: a LOAD_NEXT with pageNo "3" writes "4". A missing or non-numeric
            // pageNo counts as 1, so it writes "2". Any other polling type resets to "1". The
            // caller's Bundle is changed, so it carries the page number into the next call.
            if (pollingType == LOAD_NEXT) {
                bundle.putString("pageNo", String.valueOf(toInt(bundle.getString("pageNo"), 1) + 1));
            } else {
                bundle.putString("pageNo", "1");
            }
            for (String key : bundle.keySet()) {
                query.put(key, bundle.get(key));
            }
        } else if (params instanceof Map) {
            // A Map is copied as given and its pageNo is left unchanged, so only Bundle params get
            // paged here.
            query.putAll((Map<String, Object>) params);
        }
        // Removing "api" and "v" from query keeps them out of the request data built below.
        final String api = String.valueOf(query.remove("api"));
        Object version = query.remove("v");
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                // Only String values become request data, and other values are dropped. The
                // listener still sees them in query through onStartRequest.
                if (entry.getValue() instanceof String) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception ignored) {
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version == null ? "1.0" : String.valueOf(version));
        request.setData(data.toString());
        // The listener hears onStartRequest before the request is sent. Later it hears
        // onAfterRequest, with a null second argument, before onDataReceived or onError.
        listener.onStartRequest(api, query);
        RemoteBusiness.build(request).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
                listener.onAfterRequest(api, null);
                listener.onDataReceived(api, new TBResponse(response, outDo));
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                listener.onAfterRequest(api, null);
                listener.onError(api, new TBResponse(response, null));
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                // System failures reach the listener the same way as business errors, with a null
                // outDo.
                onError(type, response, context);
            }
        }).startRequest();
        // Always returns 0; the outcome reaches the caller only through the listener.
        return 0;
    }

    /**
     * A null or non-numeric value makes parseInt throw, so the fallback is returned.
     */
    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}

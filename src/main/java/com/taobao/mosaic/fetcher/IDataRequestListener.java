package com.taobao.mosaic.fetcher;

import java.util.Map;

/**
 * Hears a feed page request: its start and end, then its page or its error.
 */
public interface IDataRequestListener {
    void onStartRequest(String api, Map<String, Object> params);

    void onAfterRequest(String api, Map<String, Object> props);

    void onDataReceived(String api, TBResponse response);

    void onError(String api, TBResponse response);
}

package com.taobao.mosaic.fetcher;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A feed page reply: the gateway response, its bytes, the typed output (data) and whether it came
 * from a cache.
 */
public class TBResponse {
    public Object data;
    public byte[] byteData;
    public boolean cacheData;
    private final MtopResponse mtopResponse;

    public TBResponse(MtopResponse mtopResponse, Object data) {
        this.mtopResponse = mtopResponse;
        this.data = data;
        this.byteData = mtopResponse != null && mtopResponse.getBytedata() != null
                ? mtopResponse.getBytedata() : new byte[0];
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }
}

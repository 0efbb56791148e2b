package app.bravevel;

import com.taobao.mosaic.fetcher.IDataRequestListener;

/**
 * Implementations are chosen per path through FetcherRegistry.
 */
public interface DataFetcher {
    int LOAD_NEXT = 0;
    int REFRESH = 1;

    /**
     * Issue a request to fetch new data
     */
    int fetch(String path, int pollingType, Object params, FetchParams fetchParams, IDataRequestListener listener);
}

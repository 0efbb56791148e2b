/*
 * Routes a fetch to the DataFetcher registered for its path, or to one shared DefaultDataFetcher
 * when none is registered. Registering a path again replaces its fetcher.
 */
package app.bravevel;

import com.taobao.mosaic.fetcher.IDataRequestListener;

import java.util.concurrent.ConcurrentHashMap;

public class FetcherRegistry {

    static ConcurrentHashMap<String, DataFetcher> fetchers = new ConcurrentHashMap<String, DataFetcher>(8);
    static DefaultDataFetcher defaultFetcher = new DefaultDataFetcher();

    public static void registerFetcher(String path, DataFetcher fetcher) {
        fetchers.put(path, fetcher);
    }

    public static int fetch(String path, int pollingType, Object params, FetchParams fetchParams, IDataRequestListener listener) {
        DataFetcher fetcher = fetchers.get(path);
        if (fetcher != null) {
            fetcher.fetch(path, pollingType, params, fetchParams, listener);
        }
        else {
            defaultFetcher.fetch(path, pollingType, params, fetchParams, listener);
        }

        // The fetcher's own return value is dropped; callers always get 0.
        return 0;
    }
}

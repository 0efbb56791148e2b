/*
 * Stand-in for the community collection (favourite) service: keeps the mtop APIs that add and
 * remove a favourite, as set at start-up.
 */
package com.taobao.android.community.collection.service;

public class CollectionService {
    private static final CollectionService INSTANCE = new CollectionService();

    private volatile String[] collectionApi;

    public static CollectionService getInstance() {
        return INSTANCE;
    }

    public void setCollectionApi(String addApi, String addVersion, String removeApi, String removeVersion) {
        collectionApi = new String[]{addApi, addVersion, removeApi, removeVersion};
    }

    /** {add api, add version, remove api, remove version}, or null before setCollectionApi. */
    public String[] getCollectionApi() {
        return collectionApi;
    }
}

/*
 * Stand-in for the liquid feed manager: per tab-controller namespace, the cache key provider and
 * the cell-click callback its tab feeds use (a namespace without a provider uses the one set
 * with setCacheKeyProvider).
 */
package com.taobao.homeai.liquid_ext.bestpractice.common;

import com.taobao.homeai.liquid_ext.feeds.LiquidFeedFragment;

import java.util.HashMap;
import java.util.Map;

public class LiquidFeedManager {

    private static final LiquidFeedManager INSTANCE = new LiquidFeedManager();

    private final Map<String, LiquidFeedFragment.CacheKeyProvider> keyProviders = new HashMap<>();
    private final Map<String, NavigatorCallback> callbacks = new HashMap<>();
    private LiquidFeedFragment.CacheKeyProvider defaultKeyProvider;

    public interface NavigatorCallback extends NavigatorClickListener {
    }

    public static LiquidFeedManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCacheKeyProvider(LiquidFeedFragment.CacheKeyProvider provider) {
        defaultKeyProvider = provider;
    }

    public synchronized void registerCacheKeyProvider(String namespace, LiquidFeedFragment.CacheKeyProvider provider) {
        keyProviders.put(namespace, provider);
    }

    public synchronized void unregisterCacheKeyProvider(String namespace) {
        keyProviders.remove(namespace);
    }

    public synchronized LiquidFeedFragment.CacheKeyProvider getCacheKeyProvider(String namespace) {
        LiquidFeedFragment.CacheKeyProvider provider = keyProviders.get(namespace);
        return provider != null ? provider : defaultKeyProvider;
    }

    public synchronized void register(String namespace, NavigatorCallback callback) {
        callbacks.put(namespace, callback);
    }

    public synchronized void unregister(String namespace) {
        callbacks.remove(namespace);
    }

    public synchronized NavigatorCallback getNavigatorCallback(String namespace) {
        return callbacks.get(namespace);
    }
}

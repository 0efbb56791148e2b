/*
 * Stand-in for the adapter-service registry: implementations registered per service interface and
 * looked up by it (null when none is registered).
 */
package com.ali.adapt.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliAdaptServiceManager {
    private static final AliAdaptServiceManager INSTANCE = new AliAdaptServiceManager();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static AliAdaptServiceManager getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T impl) {
        services.put(type, impl);
    }

    public Object findAliAdaptService(Class<?> type) {
        return services.get(type);
    }

    /** Answers at once, on the calling thread. */
    public void findAliAdaptService(Class<?> type, AliServiceFindedCallback callback) {
        callback.onServiceFinded(findAliAdaptService(type));
    }
}

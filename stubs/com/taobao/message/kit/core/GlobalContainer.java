/*
 * Stand-in for the IM SDK's global service container: one implementation per service type.
 */
package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalContainer {
    private static final GlobalContainer INSTANCE = new GlobalContainer();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static GlobalContainer getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T impl) {
        services.put(type, impl);
    }

    public void unregister(Class<?> type) {
        services.remove(type);
    }
}

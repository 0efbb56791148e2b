/*
 * Stand-in for the liquid executor registry: keeps the executors pages register, by name.
 */
package com.alibaba.liquidue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiquidExecutorRegistry {

    private static final LiquidExecutorRegistry INSTANCE = new LiquidExecutorRegistry();

    private final Map<String, Object> executors = new ConcurrentHashMap<>();

    public static LiquidExecutorRegistry getInstance() {
        return INSTANCE;
    }

    public void registerExecutor(String name, Object executor) {
        executors.put(name, executor);
    }
}

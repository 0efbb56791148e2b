/*
 * Keeps one process-wide registry of analytics configs by tag, plus an application context and the
 * report callback. Every accessor is guarded by the instance lock.
 */
package app.bravevel;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics configs by tag, with the callback told about reports.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final Map<String, TaggedConfig> configs = new HashMap<>();
    private Context context;
    private AnalyticsCallback callback;

    public static ConfigManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Prefers the application context and falls back to the given one when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void putConfig(String tag, TaggedConfig config) {
        // A config put under a tag already held replaces the earlier one; getConfig gives null for
        // an unknown tag.
        configs.put(tag, config);
    }

    public synchronized TaggedConfig getConfig(String tag) {
        return configs.get(tag);
    }

    public synchronized void setCallback(Context context, AnalyticsCallback callback) {
        // Also stores the context, so calling setCallback alone leaves the context set.
        init(context);
        this.callback = callback;
    }

    public synchronized AnalyticsCallback getCallback() {
        return callback;
    }
}

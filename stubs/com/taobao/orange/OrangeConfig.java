/*
 * Stand-in for the remote config SDK: values come from the system property "orange.namespace.key",
 * else from orange.properties beside this class on the class path ("namespace.key=value", read
 * once, UTF-8), else the default the caller passes. As the SDK does once a namespace's config has
 * arrived, a registered listener is told of its namespaces on the main thread.
 */
package com.taobao.orange;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class OrangeConfig {
    private static final String TAG = "OrangeConfig";
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Properties mValues = new Properties();
    private final Map<String, List<OConfigListener>> mListeners = new HashMap<>();

    private OrangeConfig() {
        try (InputStream in = OrangeConfig.class.getResourceAsStream("orange.properties")) {
            if (in != null) {
                mValues.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } else {
                Log.w(TAG, "orange.properties not on the class path: defaults only");
            }
        } catch (Exception e) {
            Log.e(TAG, "reading orange.properties failed", e);
        }
    }

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        String value = System.getProperty("orange." + namespace + "." + key, mValues.getProperty(namespace + "." + key));
        return value != null ? value : defaultValue;
    }

    /** Keeps the listener for the namespaces and tells it of them; the third argument is not used. */
    public void registerListener(final String[] namespaces, final OConfigListener listener, boolean append) {
        if (namespaces == null || listener == null) {
            return;
        }
        synchronized (mListeners) {
            for (String namespace : namespaces) {
                List<OConfigListener> list = mListeners.get(namespace);
                if (list == null) {
                    list = new ArrayList<>();
                    mListeners.put(namespace, list);
                }
                list.add(listener);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String namespace : namespaces) {
                    listener.onConfigUpdate(namespace, new HashMap<String, String>());
                }
            }
        });
    }
}

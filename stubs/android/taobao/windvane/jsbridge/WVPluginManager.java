/*
 * Stand-in for the web container's JS API plugin manager: keeps a name -> plugin class map and
 * runs a call the way a page's bridge call arrives (plugin name, action, params): it creates the
 * plugin, hands it the calling web view and its context, and runs execute(action, params, cb).
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.extra.uc.WVUCWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends c>> sPlugins = new ConcurrentHashMap<>();

    /** The flag (whether any page may call it) is accepted; every page may call here. */
    public static void registerPlugin(String name, Class<? extends c> pluginClass, boolean allPages) {
        sPlugins.put(name, pluginClass);
    }

    public static Class<? extends c> getPluginClass(String name) {
        return sPlugins.get(name);
    }

    /**
     * Runs plugin.action(params) for the web view in callback.getWebview(). Returns false when no
     * plugin has that name or the plugin does not handle the action.
     */
    public static boolean call(String name, String action, String params, WVCallBackContext callback) {
        Class<? extends c> cls = sPlugins.get(name);
        if (cls == null) {
            return false;
        }
        c plugin;
        try {
            plugin = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plugin " + name, e);
        }
        WVUCWebView webView = callback.getWebview();
        plugin.initialize(webView == null ? null : webView.getContext(), webView);
        return plugin.execute(action, params, callback);
    }
}

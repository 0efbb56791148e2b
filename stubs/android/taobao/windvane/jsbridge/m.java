/*
 * Stand-in for the web container's plugin manager under its obfuscated name: a(name, class)
 * registers a JS API plugin, the same as WVPluginManager.registerPlugin.
 */
package android.taobao.windvane.jsbridge;

public class m {
    public static void a(String name, Class<? extends c> pluginClass) {
        WVPluginManager.registerPlugin(name, pluginClass, true);
    }
}

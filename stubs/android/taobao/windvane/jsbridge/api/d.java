/*
 * Stand-in for the web container's built-in JS API registration (obfuscated name). The stand-in
 * has no built-in APIs: a page's calls reach only the plugins registered with WVPluginManager.
 */
package android.taobao.windvane.jsbridge.api;

public class d {
    public static void a() {
    }
}

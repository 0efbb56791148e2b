/*
 * Stand-in for the web container's extra JS API registration (obfuscated name). The stand-in has
 * no extra APIs to add.
 */
package android.taobao.windvane.extra.jsbridge;

public class b {
    public static void a() {
    }
}

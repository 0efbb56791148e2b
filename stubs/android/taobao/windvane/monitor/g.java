/*
 * Stand-in for the web container's performance monitor set-up (obfuscated name). No monitor is
 * kept here, so there is nothing to start.
 */
package android.taobao.windvane.monitor;

public class g {
    public static void init() {
    }
}

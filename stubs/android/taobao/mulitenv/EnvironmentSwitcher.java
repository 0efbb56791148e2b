/*
 * Stand-in for the environment switcher: a() is the current env index (0 online, 1 pre-release,
 * 2 daily, 3 daily-2), taken from the system property "app.env" (default 0).
 */
package android.taobao.mulitenv;

public class EnvironmentSwitcher {
    public static int a() {
        return Integer.getInteger("app.env", 0);
    }
}

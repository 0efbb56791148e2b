/*
 * Stand-in for the web container SDK's environment enum (online, pre-release, daily).
 */
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}

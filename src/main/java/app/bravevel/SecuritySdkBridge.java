package app.bravevel;

import java.lang.reflect.Method;

/**
 * Binds the device-security code to the remote config when it is present, by reflection, so that
 * switches such as AliSecSecuritySDK/proactive_on can be read as getConfig(namespace, key, def).
 * Without the config library both stay null and every switch reads as its default.
 */
public class SecuritySdkBridge {
    public static volatile SecuritySdkBridge instance;
    public Object configTarget;
    public Method getConfigMethod;

    public SecuritySdkBridge() {
        try {
            Class<?> c = Class.forName("com.taobao.orange.OrangeConfig");
            configTarget = c.getMethod("getInstance").invoke(null);
            getConfigMethod = c.getMethod("getConfig", String.class, String.class, String.class);
        } catch (Exception e) {
            configTarget = null;
            getConfigMethod = null;
        }
    }
}

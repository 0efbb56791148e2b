/*
 * Stand-in for the Weex SDK engine: keeps the registry of component classes by name and whether
 * the SDK was initialized (TBWXSDKEngine.initSDKEngine). Nothing renders bundles here.
 */
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    static volatile boolean sInitialized;
    private static final Map<String, Class<? extends WXComponent>> sComponents = new ConcurrentHashMap<>();

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        registerComponent(type, clazz, true);
    }

    /** appendTree (whether children are laid out with the component) is not used here. */
    public static void registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree)
            throws WXException {
        if (type == null || type.isEmpty() || clazz == null) {
            throw new WXException("Component type and class are required: " + type);
        }
        sComponents.put(type, clazz);
    }

    /** The class registered under type, or null. */
    public static Class<? extends WXComponent> getComponentClass(String type) {
        return sComponents.get(type);
    }
}

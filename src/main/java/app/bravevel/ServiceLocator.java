/*
 * Resolves a service type to a registered implementation class and keeps one lazily created
 * instance per type name in static maps. register maps each class under every interface it
 * directly declares, or under its direct superclass when it declares none. get returns the cached
 * instance, or else builds one with the public no-arg constructor and caches it.
 */
package app.bravevel;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {
    private static Map<String, Object> instances = new HashMap<String, Object>();
    private static Map<String, Class> implementations = new HashMap<String, Class>();


    public static void register(Class... services) {
        String key;

        for (Class service : services) {
            Class<?>[] serviceTypes = service.getInterfaces();

            if (serviceTypes != null && serviceTypes.length > 0) {
                for (Class tempService : serviceTypes) {
                    key = tempService.getName();
                    // A later class implementing the same interface replaces the earlier mapping.
                    implementations.put(key, service);
                }
            } else {
                key = service.getSuperclass().getName();
                implementations.put(key, service);
            }
        }
    }


    @SuppressWarnings("unchecked")
    public static final <T> T get(Class<T> serviceType) {
        String key = serviceType.getName();
        T service = (T) instances.get(key);

        if (service != null) {
            return service;
        } else {
            Class implementation = implementations.get(key);

            if (implementation == null) {
                return null;
            }

            try {
                // A failing constructor is swallowed, so get returns null and tries again on the
                // next call.
                service = (T) implementation.getConstructor().newInstance();
                instances.put(key, service);
            } catch (Exception e) {
            }

            return service;
        }
    }

}

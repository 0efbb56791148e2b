/*
 * Keeps one CardFactory per path in a concurrent map. An unregistered path gets a new, empty
 * DefaultComponentFactory on each call, and it is not stored.
 */
package app.bravevel;

import java.util.concurrent.ConcurrentHashMap;

public class FactoryRegistry {

    static ConcurrentHashMap<String, CardFactory> factories = new ConcurrentHashMap<String, CardFactory>(8);

    public static void registerFactory(String path, CardFactory factory) {
        factories.put(path, factory);
    }

    public static CardFactory getFactory(String path) {
        CardFactory fac = factories.get(path);
        if (fac == null) {
            fac = new DefaultComponentFactory();
        }
        return fac;
    }
}

package app.bravevel;

/**
 * Keeps the application's class loader for code that loads classes by name.
 */
public class ClassLoaderInit {
    private static ClassLoader sClassLoader;

    public static void init(ClassLoader classLoader) {
        sClassLoader = classLoader;
    }

    public static ClassLoader getClassLoader() {
        return sClassLoader;
    }
}

package app.bravevel;

/**
 * Makes sure a page module (e.g. the Liquid renderer) is loaded before a page uses it:
 * require(module).then(onReady, onFail) loads and initialises the module class, then runs onReady,
 * or onFail when the module cannot be loaded.
 */
public class TangramEngine {
    private static final TangramEngine INSTANCE = new TangramEngine();

    public static TangramEngine getInstance() {
        return INSTANCE;
    }

    public Requirement require(Class<?> module) {
        return new Requirement(module);
    }

    public static class Requirement {
        private final Class<?> module;

        Requirement(Class<?> module) {
            this.module = module;
        }

        public void then(Runnable onReady, Runnable onFail) {
            boolean loaded;
            try {
                Class.forName(module.getName(), true, module.getClassLoader());
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
            Runnable next = loaded ? onReady : onFail;
            if (next != null) {
                next.run();
            }
        }
    }
}

package app.bravevel;

import android.content.Context;

import com.taobao.homeai.AppContextHolder;

/**
 * Registers the modules' services with ServiceLocator at launch.
 */
public class ModuleInit {

    public static void init() {
        ServiceLocator.register(AppContextProvider.class);
    }

    /**
     * Gives cards and bindings the application context.
     */
    public static class AppContextProvider implements ContextProvider {

        @Override
        public Context getContext() {
            return AppContextHolder.getContext();
        }
    }
}

package app.bravevel;

import android.app.Application;

import java.lang.reflect.Method;

import dalvik.system.BaseDexClassLoader;

/**
 * Puts the split APKs of installed dynamic features on the app's class loader. Old platforms
 * (below API 28) don't do it themselves, so each split path is added through the class loader's
 * hidden addDexPath(String).
 */
public class ClassLoaderPatcher {

    public static void patch(ClassLoader classLoader, Application application) throws Exception {
        String[] splits = application.getApplicationInfo().splitSourceDirs;
        if (splits == null || splits.length == 0) {
            return;
        }
        Method addDexPath = BaseDexClassLoader.class.getDeclaredMethod("addDexPath", String.class);
        addDexPath.setAccessible(true);
        for (String path : splits) {
            addDexPath.invoke(classLoader, path);
        }
    }
}

/*
 * Wraps a CPU-frequency booster API reached by reflection, exposing static calls that check
 * permission and request or cancel high frequency. A static initialiser loads the class from a
 * framework jar, resolves its constructor and methods, and creates one shared instance. Every
 * public call then invokes the cached Method on that instance and returns its integer result, or
 * -1 on any exception. When the jar or class is absent, the fields stay null and each call fails
 * inside its try block, so callers see -1 instead of a crash.
 */
package app.bravevel;

import android.util.Log;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MiuiBoosterHelper {

    /**
     * Resolved once in the static initialiser; stays null if loading fails.
     */
    private static Class boosterClass = null;

    private static Object boosterInstance = null;
    private static Constructor boosterConstructor = null;

    private static Method initMethod = null;
    private static Method requestMethod = null;
    private static Method cancelMethod = null;
    private static Method checkMethod = null;

    public static final int CPU_LEVEL_0 = 0;
    public static final int CPU_LEVEL_1 = 1;
    public static final int CPU_LEVEL_2 = 2;
    public static final int CPU_LEVEL_3 = 3;

    // The booster API is resolved reflectively from the system framework jar.
    static {
        try {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            boosterClass = new PathClassLoader("/system/framework/MiuiBooster.jar", classLoader).loadClass("com.miui.performance.MiuiBoosterJNI");
            boosterConstructor = boosterClass.getConstructor();
            initMethod = boosterClass.getDeclaredMethod("initMiuiBooster", String.class, int.class, String.class);
            requestMethod = boosterClass.getDeclaredMethod("requestCpuHighFreq", int.class, long.class, int.class, int.class, int.class, long.class);
            cancelMethod = boosterClass.getDeclaredMethod("cancelCpuHighFreq", int.class, long.class);
            checkMethod = boosterClass.getDeclaredMethod("checkPermission", int.class, int.class, int.class, long.class);

        } catch (Exception e) {
            Log.e("MiuiBooster", "MiuiBooster() : Exception_1 = " + e);
        }

        // Construction is attempted separately, with its own log label, and only when the
        // constructor was found. If newInstance throws, boosterInstance stays null.
        try {
            if (boosterConstructor != null) {
                boosterInstance = (Object) boosterConstructor.newInstance();
            }
        } catch (Exception e) {
            Log.e("MiuiBooster", "MiuiBooster() : Exception_2 = " + e);
        }
    }

    public static int checkPermission(int type, int pid, int uid, long currentTimeMillis) {
        int state;
        try {
            // A null checkMethod, or any exception from invoke, lands in the catch and yields -1.
            // The returned object is unboxed from Integer.
            state = ((Integer) checkMethod.invoke(boosterInstance, type, pid, uid, currentTimeMillis)).intValue();
        } catch (Exception e) {
            Log.e("MiuiBooster", "check permission failed , e:" + e.toString());
            state = -1;
        }
        return state;
    }

    /**
     * Same pattern as checkPermission: -1 means the reflective call failed, which is not
     * necessarily a value the booster itself returned.
     */
    public static int cancelHighFreq(int type, long currentTimeMillis) {
        int state;
        try {
            state = ((Integer) cancelMethod.invoke(boosterInstance, type, currentTimeMillis)).intValue();
        } catch (Exception e) {
            Log.e("MiuiBooster", "cancel cpu high failed, e:" + e.toString());
            state = -1;
        }
        return state;
    }

    public static int requestHighFreq(int type, long millis, int reason, int level, int pid, long currentTimeMillis) {
        int state;
        try {
            // Arguments must stay in the order of the signature resolved in the static block (int,
            // long, int, int, int, long). Reordering them makes invoke throw, and the method then
            // returns -1.
            state = ((Integer) requestMethod.invoke(boosterInstance, type, millis, reason, level, pid, currentTimeMillis)).intValue();
        } catch (Exception e) {
            Log.e("MiuiBooster", "request cpu high failed , e:" + e.toString());
            state = -1;
        }
        return state;
    }

}

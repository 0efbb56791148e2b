/*
 * Logging entry points whose bodies are empty, so calls have no effect.
 */
package app.bravevel;

/**
 * Logging
 */
public final class Logger {
    private static boolean enabled = true;
    public static void logInfo(String tag, String text) {
    }
    public static void logDebug(String tag, String text) {
    }
}

/*
 * Stand-in for Fragmentation's global settings, under the short (obfuscated) name the app calls:
 * b.d() gives a builder; a(int) stack view mode, a(boolean) debug, a(ExceptionHandler) the error
 * hook, a() installs them. A failed fragment transaction is thrown while debug is on or no hook
 * is installed, else handed to the hook.
 */
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public final class b {
    private static volatile b sDefault;

    private final int mStackViewMode;
    private final boolean mDebug;
    private final ExceptionHandler mHandler;

    private b(Builder builder) {
        mStackViewMode = builder.mode;
        mDebug = builder.debug;
        mHandler = builder.handler;
    }

    /** The builder for the settings. */
    public static Builder d() {
        return new Builder();
    }

    static void report(RuntimeException e) {
        b settings = sDefault;
        if (settings == null || settings.mDebug || settings.mHandler == null) {
            throw e;
        }
        settings.mHandler.handleException(e);
    }

    public static final class Builder {
        int mode;
        boolean debug;
        ExceptionHandler handler;

        /** Stack view mode (0 = none; no floating stack view is drawn here). */
        public Builder a(int stackViewMode) {
            mode = stackViewMode;
            return this;
        }

        public Builder a(boolean debugMode) {
            debug = debugMode;
            return this;
        }

        public Builder a(ExceptionHandler exceptionHandler) {
            handler = exceptionHandler;
            return this;
        }

        /** Installs these settings for the whole process. */
        public b a() {
            sDefault = new b(this);
            return sDefault;
        }
    }
}

/*
 * Holds one context for the process, set by init; getContext returns null until init has run.
 */
package app.bravevel;

import android.content.Context;

/**
 * The application context of the analytics code.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Falls back to the passed context when its application context is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}

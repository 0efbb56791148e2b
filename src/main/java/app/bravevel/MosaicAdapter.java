package app.bravevel;

import android.content.Context;

/**
 * The mosaic's adapter to its host app: gives cards and bindings the application context.
 * MosaicInitializer hands it the context at start.
 */
public class MosaicAdapter implements ContextProvider {
    private static Context appContext;

    public static MosaicAdapter get(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return new MosaicAdapter();
    }

    @Override
    public Context getContext() {
        return appContext;
    }
}

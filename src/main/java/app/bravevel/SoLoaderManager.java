package app.bravevel;

import com.taobao.tphome.solibs.ZipSystemLoader;

/**
 * Loads native libraries off the calling thread and reports each result to a SoLoadListener on
 * the loading thread.
 */
public class SoLoaderManager {
    private static final SoLoaderManager INSTANCE = new SoLoaderManager();

    public static SoLoaderManager getInstance() {
        return INSTANCE;
    }

    public void loadAsync(final String libName, final SoLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    ZipSystemLoader.loadLibrary(libName);
                } catch (Throwable t) {
                    error = t;
                }
                if (listener != null) {
                    listener.onLoadFinished(new SoLoadResult(error));
                }
            }
        }, "so-load-" + libName).start();
    }
}

package app.bravevel;

/**
 * Callback of SoLoaderManager.loadAsync: told once, on the loader's thread, how the load went.
 */
public interface SoLoadListener {
    void onLoadFinished(SoLoadResult loadResult);
}

package app.bravevel;

/**
 * Receives a single url result.
 */
public interface UrlCallback {
    void onUrl(String url);
}

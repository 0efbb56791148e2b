package app.bravevel;

/**
 * Receives a single url result; a failure (onFail) arrives there too.
 */
public interface UrlCallback {
    void onUrl(String url);

    default void onFail(String msg) { onUrl(msg); }
}

package app.bravevel;

/**
 * Notified when video state changes and when a new url is set; a request's success (onSuccess)
 * and failure (onFail) arrive there too.
 */
public interface VideoStateListener {
    void onStateChanged();
    void onUrlChanged(String url);

    default void onSuccess() { onStateChanged(); }
    default void onFail(String msg) { onUrlChanged(msg); }
}

package app.bravevel;

/**
 * Notified when video state changes and when a new url is set.
 */
public interface VideoStateListener {
    void onStateChanged();
    void onUrlChanged(String url);
}

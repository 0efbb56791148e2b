package app.bravevel;

/**
 * Play events of a video view (older form; see BizVideoEventListener).
 */
@Deprecated
public interface VideoEventListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}

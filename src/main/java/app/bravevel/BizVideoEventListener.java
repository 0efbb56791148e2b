package app.bravevel;

/**
 * Play events of a video view, each with the video's id.
 */
public interface BizVideoEventListener {
    void onVideoStart(String videoId);

    void onVideoPause(String videoId);

    void onVideoComplete(String videoId);
}

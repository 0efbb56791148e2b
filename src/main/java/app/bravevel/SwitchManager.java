package app.bravevel;

/**
 * Keeps one video playing at a time across the app: a video that starts pauses the one playing
 * before it, and beforeSwitch pauses the playing one while its full page opens.
 */
public class SwitchManager {
    private static final SwitchManager instance = new SwitchManager();
    private VideoPresenter playing;

    public static SwitchManager getInstance() {
        return instance;
    }

    void onStart(VideoPresenter presenter) {
        if (playing != null && playing != presenter) {
            playing.pausePlay();
        }
        playing = presenter;
    }

    void onStop(VideoPresenter presenter) {
        if (playing == presenter) {
            playing = null;
        }
    }

    public void beforeSwitch() {
        if (playing != null) {
            playing.pausePlay();
        }
    }
}

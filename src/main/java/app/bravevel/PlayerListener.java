package app.bravevel;

/**
 * Play events of a VideoPlayer: errors and other events by code, player info, start and stop.
 */
public interface PlayerListener {
    void onPlayEvent(int what);

    void onPlayerInfo(int what, int arg1, int arg2);

    void onPlayStart();

    void onPlayStop();
}

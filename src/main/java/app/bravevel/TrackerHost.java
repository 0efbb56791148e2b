package app.bravevel;

import java.util.HashMap;

/**
 * Receives the container's user-track events: the track name, the event and its string fields.
 */
public interface TrackerHost {
    void onTrackEvent(String trackName, String event, HashMap<String, String> args);
}

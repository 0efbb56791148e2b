package app.bravevel;

import com.taobao.statistic.TBS;

import java.util.HashMap;

/**
 * The render engine's shared parts. Its tracker host commits each container track event as a UT
 * event of the track's page.
 */
public class RenderEngine {
    private static final RenderEngine INSTANCE = new RenderEngine();
    private static final int EVENT_CUSTOM = 19999;

    private final TrackerHost trackerHost = new TrackerHost() {
        @Override
        public void onTrackEvent(String trackName, String event, HashMap<String, String> args) {
            TBS.Ext.commitEvent(trackName, EVENT_CUSTOM, event, null, args);
        }
    };

    public static RenderEngine getInstance() {
        return INSTANCE;
    }

    public TrackerHost getTrackerHost() {
        return trackerHost;
    }
}

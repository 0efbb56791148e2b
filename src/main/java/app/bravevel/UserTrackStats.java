package app.bravevel;

import com.taobao.statistic.TBS;

import java.util.Map;

/**
 * Commits a UT custom event: page, event id, arg1 and the event's fields.
 */
public class UserTrackStats {
    public static void commitEvent(String page, int eventId, String arg1, Map<String, String> args) {
        TBS.Ext.commitEvent(page, eventId, arg1, null, args);
    }
}

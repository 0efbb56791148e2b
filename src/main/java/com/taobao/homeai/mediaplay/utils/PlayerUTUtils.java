/*
 * Maps each player action to one UT commit on the video page. Each commit has a fixed event id, a
 * name built from the page and the action, a short key=value extra, and the player's tracking map
 * as its arguments.
 */
package com.taobao.homeai.mediaplay.utils;

import com.taobao.statistic.TBS;

import java.util.Map;

/**
 * Player control clicks and full-screen exposure as UT events. trackData is the player's own
 * tracking map (VideoPlayer.getTrackData) and goes along as the event arguments.
 */
public class PlayerUTUtils {
    private static final int EVENT_CLICK = 2101;
    private static final int EVENT_EXPOSE = 2201;

    public static void commitBackClick(Map<String, String> trackData, boolean fullScreen) {
        commit(EVENT_CLICK, "Back", trackData, "fullScreen=" + fullScreen);
    }

    public static void commitEnterFullScreen(Map<String, String> trackData, boolean fromUser, boolean portrait) {
        // The extra reads, for example, "fromUser=true,portrait=false".
        commit(EVENT_CLICK, "EnterFullScreen", trackData, "fromUser=" + fromUser + ",portrait=" + portrait);
    }

    public static void commitFullScreenShow(Map<String, String> trackData) {
        commit(EVENT_EXPOSE, "FullScreenShow", trackData, null);
    }

    public static void commitExitFullScreen(Map<String, String> trackData, boolean fromUser, boolean portrait) {
        commit(EVENT_CLICK, "ExitFullScreen", trackData, "fromUser=" + fromUser + ",portrait=" + portrait);
    }

    private static void commit(int eventId, String name, Map<String, String> trackData, String extra) {
        // The event name is the page joined to the action, e.g. "iHomeVideo_Back"; the exposure
        // event passes no extra.
        TBS.Ext.commitEvent(TrackUtils.PAGE, eventId, TrackUtils.PAGE + "_" + name, extra, trackData);
    }
}

/*
 * Builds a video player from three stacked layers and ties their events together. TaoLiveVideoView
 * listeners switch the control bar between play and pause buttons and report start, stop, info and
 * errors to the PlayerListener. That listener may be set or replaced at any time, since each
 * callback checks it for null. trackData gathers the UI mode, full-screen state and current url
 * for reporting, and a NetWorkUtil forwards network changes to the StateContext until release() is
 * called.
 */
package com.taobao.homeai.mediaplay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.taobao.homeai.mediaplay.playercontrol.PlayControlBar;
import com.taobao.homeai.mediaplay.playercontrol.PlayerController;
import com.taobao.homeai.mediaplay.utils.NetWorkUtil;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import java.util.HashMap;
import java.util.Map;

import app.bravevel.PlayerListener;
import app.bravevel.SimplePlayState;
import app.bravevel.StateContext;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One video with its control bar and auto-hiding panel, laid over each other in getView(). Play
 * start, stop and player info go to the PlayerListener. Once made it is in SimplePlayState, which
 * hears of network changes until release(); the state is one for all players, so a player takes it
 * again when it starts.
 */
public class VideoPlayer implements IVideoPlay {
    /** onPlayerInfo code for the panel being shown (arg1 1) or hidden (arg1 0). */
    public static final int INFO_CONTROLS_SHOWN = 1001;

    private final FrameLayout view;
    private final TaoLiveVideoView videoView;
    private final PlayControlBar controlBar;
    private final PlayerController playerController;
    private final UIMode uiMode;
    /**
     * Keys are uiMode from the constructor, fullScreen from setFullScreen and videoUrl from
     * startPlay; getTrackData hands out this same map, so its readers see later changes.
     */
    private final HashMap<String, String> trackData = new HashMap<>();
    private PlayerListener playerListener;
    private boolean fullScreen;
    private final StateContext stateContext = new StateContext(this);
    private final NetWorkUtil netWorkUtil;

    public VideoPlayer(Context context, UIMode uiMode) {
        this.uiMode = uiMode;
        view = new FrameLayout(context);
        videoView = new TaoLiveVideoView(context);
        // -1 is MATCH_PARENT, so each layer fills the player.
        view.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
        controlBar = new PlayControlBar(context, videoView);
        playerController = new PlayerController(context, videoView, controlBar);
        view.addView(playerController.getView(), new FrameLayout.LayoutParams(-1, -1));
        // Added last, the control bar draws above the panel and the video and gets touches before
        // them.
        view.addView(controlBar, new FrameLayout.LayoutParams(-1, -1));
        trackData.put("uiMode", uiMode.name());
        videoView.registerOnStartListener(new TaoLiveVideoView.b() {
            @Override
            public void onStart(IMediaPlayer mp) {
                // Start shows the pause button, while pause and completion below both show the
                // play button and both report onPlayStop, so a finished video looks like a stopped
                // one to the listener.
                controlBar.showPauseButton();
                if (playerListener != null) {
                    playerListener.onPlayStart();
                }
            }
        });
        videoView.registerOnPauseListener(new TaoLiveVideoView.a_2() {
            @Override
            public void onPause(IMediaPlayer mp) {
                controlBar.showPlayButton();
                if (playerListener != null) {
                    playerListener.onPlayStop();
                }
            }
        });
        videoView.registerOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                controlBar.showPlayButton();
                if (playerListener != null) {
                    playerListener.onPlayStop();
                }
            }
        });
        videoView.registerOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, long what, long extra, long ext2, Object obj) {
                if (playerListener != null) {
                    // The player's long codes are narrowed to int, keeping only their low 32 bits.
                    playerListener.onPlayerInfo((int) what, (int) extra, (int) ext2);
                }
                return false;
            }
        });
        videoView.registerOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (playerListener != null) {
                    // Only the error's what code is passed on; extra is dropped.
                    playerListener.onPlayEvent(what);
                }
                return true;
            }
        });
        // The player holds the shared state from the start, before any url is set.
        stateContext.setState(SimplePlayState.getInstance());
        netWorkUtil = new NetWorkUtil(context);
        netWorkUtil.setOnNetChangeListener(new NetWorkUtil.OnNetChangeListener() {
            @Override
            public void onNetChange(NetWorkUtil.NETSTATE state) {
                stateContext.onNetworkChanged(state);
            }
        });
    }

    /** The whole player: video, panel and control bar. */
    public FrameLayout getView() {
        return view;
    }

    public TaoLiveVideoView getVideoView() {
        return videoView;
    }

    public PlayControlBar getControlBar() {
        return controlBar;
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public UIMode getUIMode() {
        return uiMode;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Stored as "true" or "false" for reporting.
        trackData.put("fullScreen", String.valueOf(fullScreen));
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** The url, UI mode and screen state, reported with the player's UT events. */
    public Map<String, String> getTrackData() {
        return trackData;
    }

    public void setControlsShown(boolean shown) {
        // Only the control bar is shown or hidden and the listener is not told;
        // notifyControlsShown does that separately.
        controlBar.setVisibility(shown ? FrameLayout.VISIBLE : FrameLayout.GONE);
    }

    public void notifyControlsShown(boolean shown, boolean fromUser) {
        if (playerListener != null) {
            // Packs the state into the info arguments, e.g. a user tap that hides the panel gives
            // onPlayerInfo(1001, 0, 1).
            playerListener.onPlayerInfo(INFO_CONTROLS_SHOWN, shown ? 1 : 0, fromUser ? 1 : 0);
        }
    }

    /** Plays url; the same url resumes where it stopped, another one starts from the beginning. */
    @Override
    public void startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The first call finds no videoUrl and sets the path; startPlay("a"), stopPlay(),
        // startPlay("a") skips setVideoPath and resumes, while startPlay("b") sets a new path and
        // starts from the beginning.
        if (!url.equals(trackData.get("videoUrl"))) {
            trackData.put("videoUrl", url);
            videoView.setVideoPath(url);
        }
        // Takes the shared state back before starting, in case another player held it.
        stateContext.setState(SimplePlayState.getInstance(), StateContext.createTransition(true, null));
        videoView.start();
    }

    @Override
    public void stopPlay() {
        // Only pauses: the path and videoUrl stay, so the next startPlay with the same url
        // resumes.
        videoView.pause();
    }

    /** Stops forwarding network changes and releases the play states. */
    public void release() {
        netWorkUtil.release();
        stateContext.unregisterFromAll();
    }
}

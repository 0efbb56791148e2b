/*
 * Singleton player state that drives the on-screen play controls of a VideoPlayer. attach wires
 * the control bar's play click, the controller's listener and the player's listener to this
 * instance, then shows or hides the panel by UI mode, previous state and transition. A Handler
 * posts message 1 to hide the panel about four seconds after the last scheduled action, and detach
 * sets a flag so late messages do nothing. Back presses, network changes and full-screen changes
 * adjust the panel or switch the StateContext to the idle state. release destroys the control bar
 * and clears the singleton so the next getInstance builds a fresh one.
 */
package app.bravevel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taobao.homeai.mediaplay.IVideoPlay;
import com.taobao.homeai.mediaplay.utils.NetWorkUtil;
import com.taobao.homeai.mediaplay.utils.PlayerUTUtils;
import com.taobao.homeai.mediaplay.utils.TrackUtils;
import com.taobao.mediaplay.MediaPlayScreenType;

public class SimplePlayState extends PlayState implements Handler.Callback, com.taobao.homeai.mediaplay.playercontrol.ControlListener, PlayerListener {

    /**
     * Shared by every caller of getInstance; created lazily there and cleared in release.
     */
    private static SimplePlayState instance;
    private com.taobao.homeai.mediaplay.VideoPlayer player;

    /**
     * 上次设置自动隐藏的时间
     */
    private long lastActionTime;

    /**
     * 自动隐藏控制面板，handler控制
     */
    public Handler handler;

    /**
     * 自动隐藏控制面板，实例
     */
    private com.taobao.homeai.mediaplay.playercontrol.PlayerController controller;

    /**
     * Set on every attach and read by refreshControls and handleBack for the previous state, the
     * transition and the switch to idle.
     */
    private StateContext context;

    /**
     * 是否执行detach方法
     */
    private boolean detached;

    /**
     * 播放控制面板
     */
    private com.taobao.homeai.mediaplay.playercontrol.PlayControlBar controlBar;


    public static SimplePlayState getInstance() {
        if(instance == null) instance = new SimplePlayState();
        return instance;
    }

    private SimplePlayState() {
    }

    @Override
    public void attach(StateContext context) {
        // Cleared first so hide messages posted after this attach are handled again.
        detached = false;
        this.context = context;
        this.player = context.getPlayer();
        // Without a player or its video view nothing is wired, though the context and player
        // fields are already updated above.
        if (player == null || player.getVideoView() == null) {
            return;
        }

        // The Handler is made once and kept across detach and attach; this class posts only
        // message 1 on it.
        if (handler == null) {
            handler = new Handler(this);
        }

        // 初始化控制面板
        controlBar = player.getControlBar();
        // Each early return leaves later steps unwired: without a control bar, no controller or
        // player listener is set and nothing is refreshed.
        if (null == controlBar) return;
        controlBar.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onControlClick(SimplePlayState.this);
            }
        });

        // 初始化自动隐藏面板
        controller = player.getPlayerController();
        if (null == controller) return;
        controller.setControlListener(this);

        player.setPlayerListener(this);
        controller.getView().bringToFront();
        refreshControls();
        // Transition data is cast to Boolean; true pauses the video and hides the panel right
        // after the normal refresh.
        if (context.getTransition() != null && context.getTransition().data != null && (Boolean) context.getTransition().data) {
            if (controlBar != null) {
                controlBar.pauseVideo();
            }

            if (controller != null) {
                controller.hide();
            }
        }
    }

    /**
     * 控制暂停和播放
     **/
    private void togglePlayback() {
        if (controlBar == null) return;
        // The buttons show the opposite action to the new state: pausing shows the play button,
        // playing shows the pause button.
        if (player.isPlaying()) {
            controlBar.pauseVideo();
            controlBar.showPlayButton();
        } else {
            controlBar.playVideo();
            controlBar.showPauseButton();
        }
    }

    /**
     * 刷新控制条
     */
    private void refreshControls() {
        // Needs controller and context set, as attach ensures before its call.
        controller.refresh();
        // In SINGLE_FEED_NO_CONTROL the play button and panel stay hidden and only the progress
        // bar shows outside full screen; the early return skips the final hideProgressBar.
        if (player.getUIMode() == IVideoPlay.UIMode.SINGLE_FEED_NO_CONTROL) {
            controller.hidePlayButton();
            controller.hide();
            if (!player.isFullScreen()) {
                controller.showProgressBar();
            } else {
                controller.hideProgressBar();
            }
            scheduleAutoHide(4000);
            return;
        } else {
            // Coming from the idle state, or on a non-forced transition, the panel starts hidden;
            // otherwise, such as a forced or missing transition from a non-idle state, playback is
            // toggled and the panel shown for four seconds.
            if ((context.getPreviousState() != null && context.getPreviousState().equals(IdlePlayState.getInstance())) ||
                    (context.getTransition() != null && !context.getTransition().forced)) {
                controller.hide();
                if (player.getUIMode() == IVideoPlay.UIMode.SINGLE_FULL) {
                    controller.hideTitleBar();
                }
            } else {
                //切换播放/暂停
                togglePlayback();
                controller.show();
                scheduleAutoHide(4000);
            }
        }
        controller.hideProgressBar();
    }

    @Override
    public void onNetworkChanged(StateContext context, NetWorkUtil.NETSTATE netstate) {
        // Double-feed and no-control modes never show the mobile network tip; states other than
        // mobile and Wi-Fi change nothing.
        if (controlBar == null || player.getUIMode() == IVideoPlay.UIMode.DOUBLE_FEED
                || player.getUIMode() == IVideoPlay.UIMode.SINGLE_FEED_NO_CONTROL) return;
        if (netstate == NetWorkUtil.NETSTATE.NETWORK_MOBILE) {
            controlBar.showMobileNetworkTip();
        } else if (netstate == NetWorkUtil.NETSTATE.NETWORK_WIFI) {
            controlBar.hideMobileNetworkTip();
            VideoNetworkTipView.setShown(false);
        }
    }

    /**
     * 设置自动隐藏面板
     *
     * @param timeout 消失时间 毫秒为单位
     */
    private void scheduleAutoHide(int timeout) {
        lastActionTime = System.currentTimeMillis();
        if (handler != null) {
            // Removing the pending message first keeps only one hide queued, so each call restarts
            // the countdown. Example: scheduled at 0 ms and again at 3000 ms, the panel hides at
            // about 7000 ms.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, timeout);
        }
    }

    @Override
    public void detach(StateContext context) {
        // Set first so an already queued hide message is ignored by handleMessage even when the
        // player check below returns early.
        detached = true;
        com.taobao.homeai.mediaplay.VideoPlayer player = context.getPlayer();
        if (player == null || player.getVideoView() == null) {
            return;
        }
        // A showing panel gets its progress bar back before it is hidden.
        if (controller != null && controller.isShowing()) {
            controller.showProgressBar();
            if (controller != null) {
                controller.hide();
            }
        }

        // 解除关联
        if (controller != null) controller.setControlListener(null);
        if (handler != null) {
            handler.removeMessages(1);
        }
        // The player here comes from the passed context, not from the field set in attach.
        player.setPlayerListener(null);
    }

    public void release(StateContext context) {
        // The controller is only dropped, not destroyed, and clearing instance makes the next
        // getInstance build a new state, so this object should not be attached again afterwards.
        if (controlBar != null) {
            controlBar.destroy();
            controlBar = null;
        }
        if (controller != null) {
            controller = null;
        }
        instance = null;
    }

    @Override
    public boolean handleBack() {
        // Outside full screen only SINGLE_FEED_FULL reacts, by closing the control bar; in full
        // screen the back click is tracked and the context moves to the idle state. Both paths
        // return false.
        if (!player.isFullScreen()) {
            if (player.getUIMode() == IVideoPlay.UIMode.SINGLE_FEED_FULL){
                try {
                    if(controlBar != null) {
                        controlBar.close(null);
                    }
                } catch (Exception e) {
                    TrackUtils.log("SimplePlayState", "UT", "UT Exception:" + e.getMessage(), true);
                }
            }
        } else {
            try {
                PlayerUTUtils.commitBackClick(player.getTrackData(), true);
            } catch (Exception e) {
                TrackUtils.log("SimplePlayState", "UT", "UT Exception:" + e.getMessage(), true);
            }
            context.setState(IdlePlayState.getInstance());
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Once detached, queued hide messages are dropped.
        if (detached) return false;
        if (message.what == 1) {
            // 控制条要隐藏了
            if ((System.currentTimeMillis() - lastActionTime) >= 4000) {
                if (controller != null) {
                    controller.hide();
                    if (player.getUIMode() == IVideoPlay.UIMode.SINGLE_FULL) {
                        controller.hideTitleBar();
                    }
                }
            } else {
                // 可能控制条此时显示了，之后又重新显示了，所以要等下一个时间片
                handler.sendEmptyMessageDelayed(1, 4000 - 2000);
            }
        }
        return false;
    }

    /**
     * 控制条的点击处理
     */
    public static void onControlClick(SimplePlayState obj) {
        // Static entry point used by the control bar's click listener set in attach.
        obj.togglePlayback();
    }

    @Override
    public void setControlsVisible(boolean visible) {
        // Any visibility change restarts the four-second hide countdown before the player is told.
        scheduleAutoHide(4000);
        player.setControlsShown(visible);
        player.notifyControlsShown(visible, true);
    }

    @Override
    public void onFullScreen(MediaPlayScreenType type) {
        try {
            // Refresh runs before tracking; an exception from either is logged rather than
            // rethrown.
            refreshControls();
            // Only PORTRAIT_FULL_SCREEN counts as portrait; every other type is reported as
            // landscape.
            boolean isPortrait = type == MediaPlayScreenType.PORTRAIT_FULL_SCREEN;
            PlayerUTUtils.commitEnterFullScreen(player.getTrackData(), false, isPortrait);
            PlayerUTUtils.commitFullScreenShow(player.getTrackData());
        } catch (Exception e) {
            TrackUtils.log("SimplePlayState", "UT", "onVideoFullScreen UT Exception:" + e.getMessage(), true);
        }
    }

    @Override
    public void onExitFullScreen(MediaPlayScreenType type) {
        try {
            refreshControls();
            boolean isPortrait = type == MediaPlayScreenType.PORTRAIT_FULL_SCREEN;
            PlayerUTUtils.commitExitFullScreen(player.getTrackData(), false, isPortrait);
        } catch (Exception e) {
            TrackUtils.log("SimplePlayState", "UT", "onVideoFullScreen UT Exception:" + e.getMessage(), true);
        }
    }

    @Override
    public void onWindowVisibilityChanged(boolean windowVisible) {
        super.onWindowVisibilityChanged(windowVisible);
        // The panel is refreshed after the base class has handled the visibility change.
        if (controller != null) controller.refresh();
    }

    /**
     * Player callbacks are accepted but do nothing in this state.
     */
    @Override
    public void onPlayEvent(int what) {
    }

    @Override
    public void onPlayerInfo(int what, int arg1, int arg2) {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayStop() {
    }

}

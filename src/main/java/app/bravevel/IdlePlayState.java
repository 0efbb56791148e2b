/*
 * A lazily made singleton state that, when attached, brings the context's player back to rest.
 */
package app.bravevel;

import com.taobao.homeai.mediaplay.VideoPlayer;

/**
 * The player at rest: out of full screen, paused, its panel hidden.
 */
public class IdlePlayState extends PlayState {
    private static IdlePlayState instance;

    public static IdlePlayState getInstance() {
        if (instance == null) {
            instance = new IdlePlayState();
        }
        return instance;
    }

    @Override
    public void attach(StateContext context) {
        VideoPlayer player = context.getPlayer();
        // Without a player there is nothing to reset.
        if (player == null) {
            return;
        }
        // Full screen is left before playback stops and the controller panel is hidden.
        player.setFullScreen(false);
        player.stopPlay();
        player.getPlayerController().hide();
    }

    @Override
    public void release(StateContext context) {
        // Dropping the singleton makes the next getInstance build a fresh one.
        instance = null;
    }
}

package app.bravevel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.homeai.mediaplay.IVideoPlay;
import com.taobao.homeai.mediaplay.VideoPlayer;

/**
 * A feed cell's video: muted and looping, without controls, started and stopped by the
 * autoplay plugin as the cell comes into and leaves the middle of the screen.
 */
public class VideoPlayerView extends FrameLayout {
    private final VideoPlayer player;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new VideoPlayer(context, IVideoPlay.UIMode.SINGLE_FEED_NO_CONTROL);
        player.getVideoView().setMuted(true);
        player.getVideoView().setLooping(true);
        player.setControlsShown(false);
        addView(player.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startPlay(String url) {
        player.startPlay(url);
    }

    public void stopPlay() {
        player.stopPlay();
    }
}

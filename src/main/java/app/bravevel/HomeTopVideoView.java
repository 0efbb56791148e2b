package app.bravevel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.homeai.mediaplay.IVideoPlay;
import com.taobao.homeai.mediaplay.VideoPlayer;

/**
 * The front page header video: loops without controls, started by the header video plugin while
 * the header is expanded and stopped when it collapses.
 */
public class HomeTopVideoView extends FrameLayout {
    private final VideoPlayer player;

    public HomeTopVideoView(Context context) {
        this(context, null);
    }

    public HomeTopVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new VideoPlayer(context, IVideoPlay.UIMode.SINGLE_FEED_NO_CONTROL);
        player.getVideoView().setLooping(true);
        player.setControlsShown(false);
        addView(player.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** withSound false plays muted, as the header does. */
    public void startPlay(String url, boolean withSound) {
        player.getVideoView().setMuted(!withSound);
        player.startPlay(url);
    }

    public void stopPlay() {
        player.stopPlay();
    }
}

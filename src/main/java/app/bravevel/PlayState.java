package app.bravevel;

import com.taobao.homeai.mediaplay.utils.NetWorkUtil;

/**
 * One state of a video player (idle, in a feed, on a detail page, floating, simple controls).
 * StateContext attaches the state it switches to and detaches the one it leaves.
 */
public abstract class PlayState {
    /** Nothing to set up by default. */
    public void attach(StateContext context) {
    }

    public void detach(StateContext context) {
    }

    /** Forced transition to the state already current: attach it again. */
    public void reattach(StateContext context) {
        detach(context);
        attach(context);
    }

    /** Drops what the state holds (singletons drop their instance). */
    public abstract void release(StateContext context);

    public void onNetworkChanged(StateContext context, NetWorkUtil.NETSTATE netstate) {
    }

    /** Back pressed; true when the state used it. */
    public boolean handleBack() {
        return false;
    }

    public void onWindowVisibilityChanged(boolean windowVisible) {
    }
}

/*
 * Holds the video player together with the current and previous PlayState and the Transition used
 * for the last change, so states can switch to each other and read how they were entered. setState
 * detaches the old state, records it as previous, stores the transition and then attaches the new
 * one; asking for the current state again only reattaches it when the transition is forced.
 * Network changes are forwarded to the current state, and unregisterFromAll calls release on five
 * states obtained through getInstance.
 */
package app.bravevel;

import com.taobao.homeai.mediaplay.utils.NetWorkUtil;

/**
 * 保留一些引用，方便各状态之间切换
 */
public class StateContext {
    private PlayState currentState;
    private PlayState previousState;
    private Transition transition;
    private com.taobao.homeai.mediaplay.VideoPlayer player;

    @SuppressWarnings("unused")
    private StateContext() {
    }

    public StateContext(com.taobao.homeai.mediaplay.VideoPlayer player) {
        this.player = player;
    }

    public PlayState getCurrentState() {
        return currentState;
    }

    public PlayState getPreviousState() {
        return previousState;
    }

    public void setState(PlayState state) {
        setState(state, null);
    }

    public void onNetworkChanged(NetWorkUtil.NETSTATE netstate){
        if(currentState != null) {
            currentState.onNetworkChanged(this,netstate);
        }
    }

    public void setState(PlayState state, Transition transition) {
        // The transition is stored before attach because attach reads it, as SimplePlayState does
        // for its pause flag and panel choice. A null state with a missing or non-forced
        // transition changes nothing.
        if (currentState != state && state != null) {
            if (currentState != null) {
                currentState.detach(this);
            }
            previousState = currentState;
            currentState = state;
            setTransition(transition);
            currentState.attach(this);
        } else if (transition != null && transition.forced){
            setTransition(transition);
            currentState.reattach(this);
        }
    }

    /**
     * 解除当前和上一个状态，并清空引用
     */
    public void reset() {
        // Both states are detached, then every reference including the transition is cleared; the
        // player is kept.
        if(previousState != null) {
            previousState.detach(this);
        }
        if(currentState != null) {
            currentState.detach(this);
        }
        previousState = null;
        currentState = null;
        transition = null;
    }

    private void setTransition(Transition transitionData) {
        this.transition = transitionData;
    }

    public Transition getTransition() {
        return transition;
    }

    public com.taobao.homeai.mediaplay.VideoPlayer getPlayer() {
        return player;
    }

    public void unregisterFromAll() {
        IdlePlayState.getInstance().release(this);
        SimplePlayState.getInstance().release(this);
        FeedPlayState.getInstance().release(this);
        DetailPlayState.getInstance().release(this);
        FloatPlayState.getInstance().release(this);
    }

    public static Transition createTransition(boolean forced, Object data) {
        return new Transition(forced, data);
    }

    /**
     * 状态切换时携带的数据
     */
    public static class Transition {
        /**
         * Decides whether a repeated setState reattaches, and in SimplePlayState whether the panel
         * starts hidden or shown.
         */
        public boolean forced;
        /**
         * Untyped payload that each state reads in its own way; SimplePlayState casts it to
         * Boolean.
         */
        public Object data;

        public Transition(boolean forced, Object data) {
            this.forced = forced;
            this.data = data;
        }
    }
}

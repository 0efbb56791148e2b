package app.bravevel;

import android.view.View;

/**
 * Asks the review list to offer "not useful" for a review: its id, and the view to show the
 * popup under. Built by HeaderActionParams.Builder.
 */
public class RateUselessEvent {
    private final long targetId;
    private final View anchorView;

    public RateUselessEvent(long targetId, View anchorView) {
        this.targetId = targetId;
        this.anchorView = anchorView;
    }

    public long getTargetId() {
        return targetId;
    }

    public View getAnchorView() {
        return anchorView;
    }
}

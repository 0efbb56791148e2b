package app.bravevel;

import android.view.View;

/**
 * The action of a review header card: the review's id and the action icon. Its builder makes the
 * RateUselessEvent the list controller acts on.
 */
public class HeaderActionParams {

    public static class Builder {
        private long targetId;
        private View anchorView;

        public Builder setTargetId(long targetId) {
            this.targetId = targetId;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public RateUselessEvent build() {
            return new RateUselessEvent(targetId, anchorView);
        }
    }
}

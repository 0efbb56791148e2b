package app.bravevel;

import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;

/**
 * The result of a like tap on a review card. Its builder makes the RateInteractEvent the list
 * controller acts on.
 */
public class LikeResultParams {

    public static class Builder {
        private long targetId;
        private InteractInfo interactInfo;

        public Builder setTargetId(long targetId) {
            this.targetId = targetId;
            return this;
        }

        public Builder setInteractInfo(InteractInfo interactInfo) {
            this.interactInfo = interactInfo;
            return this;
        }

        public RateInteractEvent build() {
            return new RateInteractEvent(targetId, interactInfo);
        }
    }
}

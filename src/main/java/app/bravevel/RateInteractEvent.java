package app.bravevel;

import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;

/**
 * Tells the review list that a review's like state changed: its id and the new counts. Built by
 * LikeResultParams.Builder.
 */
public class RateInteractEvent {
    private final long rateId;
    private final InteractInfo interactInfo;

    public RateInteractEvent(long rateId, InteractInfo interactInfo) {
        this.rateId = rateId;
        this.interactInfo = interactInfo;
    }

    public long getRateId() {
        return rateId;
    }

    public InteractInfo getInteractInfo() {
        return interactInfo;
    }
}

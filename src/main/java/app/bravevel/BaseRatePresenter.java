package app.bravevel;

import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Binding of a review card: bindView fills the card (rateView) and reportTracking is told whether
 * this is the first time the card data is shown, so exposure is reported once per card.
 */
public abstract class BaseRatePresenter<V extends BaseCard> extends ComponentBinding<V, CardData> {
    private static final Set<CardData> SHOWN = Collections.newSetFromMap(new WeakHashMap<CardData, Boolean>());

    protected V rateView;

    public BaseRatePresenter(BaseViewController viewController) {
        super(viewController);
    }

    @Override
    public void setView(V view) {
        super.setView(view);
        rateView = view;
    }

    @Override
    public void bindData(CardData data) {
        bindView(data);
        if (data != null) {
            reportTracking(data, SHOWN.add(data));
        }
    }

    public abstract void bindView(CardData model);

    public abstract void reportTracking(CardData model, boolean featureTracked);
}

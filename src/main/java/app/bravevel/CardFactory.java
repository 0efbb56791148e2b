package app.bravevel;

import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

/**
 * Implementations are chosen per path through FactoryRegistry.
 */
public interface CardFactory {
    /**
     * Create a card instance
     *
     * @param data specifies the card type that is defined in data
     */
    Component createComponent(BaseViewController controller, CardData data);
}

/*
 * Builds cards by reflection from a registry keyed by the card type string in the data. Each type
 * maps to a card class, an event handler class and a binding class. createComponent picks the
 * entry for cardType, or for fallbackType when cardType is unknown, then instantiates the classes,
 * wires them onto the card and sets the data. Anything that cannot be built yields a
 * FallbackComponent, so null is returned only for null data.
 */
package app.bravevel;

import android.content.Context;

import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

import java.util.HashMap;
import java.util.Map;

/**
 * Create card on demand
 */
public abstract class ComponentFactory implements CardFactory {
    private Map<String, Class<? extends BaseCard>> cardClasses = new HashMap<String, Class<? extends BaseCard>>();
    private Map<String, Class<? extends CardEventHandler>> eventHandlerClasses = new HashMap<String, Class<? extends CardEventHandler>>();
    private Map<String, Class<? extends ComponentBinding>> bindingClasses = new HashMap<String, Class<? extends ComponentBinding>>();
    private Context context;

    public ComponentFactory() {
        // registerDefaults runs from this constructor, so an override runs before the subclass's
        // own field initializers. DefaultComponentFactory overrides it to register nothing.
        registerDefaults();
    }


    /**
     * Registers the built-in card types; subclasses may override it
     */
    protected void registerDefaults() {
        register("richText", RichTextView.class, RichTextEventHandler.class, RichTextBinding.class);
        register("separator", SeparatorView.class, SeparatorEventHandler.class, SeparatorBinding.class);
        register("iconText", IconTextView.class, IconTextEventHandler.class, IconTextBinding.class);
    }

    /**
     * Register a card type
     *
     * @param cardType the card type defined in JSON data
     * @param cardClz  the card Class type
     */
    public void register(String cardType,
                         Class<? extends BaseCard> cardClz,
                         Class<? extends CardEventHandler> eventHandlerClz,
                         Class<? extends ComponentBinding> bindingClz) {
        // Registering a type again replaces all three classes. A null handler or binding class is
        // stored as null and later just skipped.
        cardClasses.put(cardType, cardClz);
        eventHandlerClasses.put(cardType, eventHandlerClz);
        bindingClasses.put(cardType, bindingClz);
    }

    @Override
    public Component createComponent(BaseViewController controller, CardData data) {
        if (data == null) {
            return null;
        }
        Logger.logDebug("mosaic", "createComponent enter:" + data.cardType);
        Class clz = cardClasses.get(data.cardType);
        Class eventHandlerClz;
        Class bindingClz;
        // An unknown cardType switches all three lookups to fallbackType. For example, an
        // unregistered cardType "video" with fallbackType "separator" builds a SeparatorView with
        // the separator handler and binding. If neither type is registered, clz stays null and the
        // fallback component is used.
        if (clz == null) {
            clz = cardClasses.get(data.fallbackType);
            eventHandlerClz = eventHandlerClasses.get(data.fallbackType);
            bindingClz = bindingClasses.get(data.fallbackType);
        } else {
            eventHandlerClz = eventHandlerClasses.get(data.cardType);
            bindingClz = bindingClasses.get(data.cardType);
        }

        // The context is fetched once and then reused for every later card from this factory.
        if (context == null) {
            context = ServiceLocator.get(ContextProvider.class).getContext();
        }

        if (clz != null) {
            try {
                Logger.logDebug("mosaic", "createComponent new card:" + data.cardType);
                // The card class needs a public constructor taking Context, the handler a public
                // no-arg one, and the binding one taking BaseViewController. A missing or throwing
                // constructor lands in the catch below.
                BaseCard card = (BaseCard) clz.getConstructor(Context.class).newInstance(context);

                if (eventHandlerClz != null) {
                    CardEventHandler eventHandler = (CardEventHandler) eventHandlerClz.getConstructor().newInstance();
                    Logger.logDebug("mosaic", "createComponent bindEventHandler:" + data.cardType);
                    // The handler is attached before the binding, and setCardData comes only after
                    // both are in place.
                    card.bindEventHandler(eventHandler);
                }
                if (bindingClz != null) {
                    Logger.logDebug("mosaic", "createComponent bindViewBinding:" + data.cardType);
                    ComponentBinding cardBinding = (ComponentBinding) bindingClz.getConstructor(BaseViewController.class).newInstance(controller);
                    card.bindViewBinding(cardBinding);
                }
                card.setCardData(data);
                return card;
            } catch (Exception e) {
                Logger.logDebug("mosaic", "createComponent exception:" + e.getMessage());
                e.printStackTrace();
            }
        }

        // If there is no card could be created, create a generic card
        FallbackComponent card = new FallbackComponent(context);
        // Also reached when construction throws part-way; any half-built card is dropped and this
        // generic component is returned instead.
        card.setCardData(data);
        return card;
    }
}

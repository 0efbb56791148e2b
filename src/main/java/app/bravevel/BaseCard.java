/*
 * Base for feed cards. The view is built once by createView in the constructor. bindEventHandler
 * then turns view clicks into ClickEvents for the handler, and bindViewBinding links a binding
 * back to this card.
 */
package app.bravevel;

import android.content.Context;
import android.view.View;

public abstract class BaseCard extends Component {
    protected View view;
    protected ComponentBinding binding;
    protected CardEventHandler eventHandler;
    protected CardEventHandler extraEventHandler;

    public BaseCard(Context context) {
        // createView runs from this superclass constructor, before subclass field initializers, so
        // overrides must not depend on subclass fields. The no-arg constructor passes a null
        // context.
        setView(createView(context));
    }

    public BaseCard() {
        this(null);
    }

    protected abstract View createView(Context context);

    /**
     * Forwards clicks on the card view to the event handler as a {@link ClickEvent}.
     */
    protected void bindEvents() {
        Logger.logDebug("mosaic", "Card onBindEvents:" + (data != null ? this.getCardData().cardType : ""));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEvent clickEvent = new ClickEvent(BaseCard.this);
                // The handler field is read at click time, and the data argument is always null.
                eventHandler.handleEvent(clickEvent, null);
            }
        });
    }

    public boolean onShow(Object data) {
        if (this.data != null) {
            Logger.logDebug("mosaic", "Card onShow:" + this.data.cardType);
        }
        // Reports the show as not consumed for any argument; subclasses override to change that.
        return false;
    }

    public View getView() {
        return view;
    }

    public void bindEventHandler(CardEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        Logger.logDebug("mosaic", "Card before onBindEvents:" + (data != null ? this.getCardData().cardType : ""));
        bindEvents();
    }

    public void setExtraEventHandler(CardEventHandler handler) {
        this.extraEventHandler = handler;
    }

    public CardEventHandler getExtraEventHandler() {
        return this.extraEventHandler;
    }

    public void bindViewBinding(ComponentBinding binding) {
        Logger.logDebug("mosaic", "Card bindViewBinding:" + (data != null ? this.getCardData().cardType : ""));
        this.binding = binding;
        if (this.binding != null) {
            // The back-reference lets the binding's bindData reach this card's widgets.
            this.binding.setView(this);
        }
    }

    public ComponentBinding getBinding() {
        return this.binding;
    }

    private void setView(View view) {
        this.view = view;
    }
}

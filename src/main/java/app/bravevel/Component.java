package app.bravevel;

/**
 * A card of a feed list, holding the CardData it shows. BaseCard adds the view, the binding and the
 * event handlers.
 */
public abstract class Component {
    protected CardData data;

    public CardData getCardData() {
        return data;
    }

    public void setCardData(CardData data) {
        this.data = data;
    }

    /**
     * Shows data again: stores it and re-applies the card's binding, if it has one.
     */
    public void bindData(CardData data) {
        setCardData(data);
        ComponentBinding binding = getBinding();
        if (binding != null) {
            binding.bindData(data);
        }
    }

    public ComponentBinding getBinding() {
        return null;
    }
}

package app.bravevel;

/**
 * An interactive action coming from a card
 */

public class Event {
    public final static int EVENT_CLICK = 0x01;
    /**
     * Values for type; 0xA is 10.
     */
    public final static int DATA_RECEIVED = 0xA;

    /**
     * Public and mutable; defaults to click.
     */
    public int type = EVENT_CLICK;

    Component card;

    protected Event(Component card) {
        this.card = card;
    }

    // Used for identifying the event source
    public Component getCard() {
        return card;
    }

}

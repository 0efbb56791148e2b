package app.bravevel;

/**
 * An event sent through a DinamicX widget tree, identified by its event id. A node that acts on
 * it for good may mark it handled so later nodes leave it alone.
 */
public class WidgetEvent {
    private final long eventId;
    private boolean handled;

    public WidgetEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}

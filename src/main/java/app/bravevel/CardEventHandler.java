package app.bravevel;

/**
 * The handler dealing with an event
 */
public interface CardEventHandler {
    /**
     * @param event The event object to be handled.
     * @return true for consuming the event. Otherwise, returns false.
     */
    boolean handleEvent(Event event, Object data);
}

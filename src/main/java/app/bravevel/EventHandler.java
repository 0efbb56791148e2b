package app.bravevel;

/**
 * Hears the events posted through {@link EventCenter}, e.g. id {@link EventCenter#H5_EVENT} with a
 * JSON string sent by a web page.
 */
public interface EventHandler {

    /**
     * @return a result when the event was handled, else null
     */
    EventResult onEvent(int eventId, EventSource source, Object... args);
}

package app.bravevel;

/**
 * A handler of both kinds of app events: the events posted through {@link EventCenter} (e.g. id
 * {@link EventCenter#H5_EVENT} with a JSON string sent by a web page), and, as an
 * {@link CardEventHandler}, the card events of a feed list (a feed controller hands its cards' taps
 * on through this). A handler overrides the kind it hears; the other is ignored.
 */
public interface EventHandler extends CardEventHandler {

    /**
     * @return a result when the event was handled, else null
     */
    default EventResult onEvent(int eventId, EventSource source, Object... args) {
        return null;
    }

    @Override
    default boolean handleEvent(Event event, Object data) {
        return false;
    }
}

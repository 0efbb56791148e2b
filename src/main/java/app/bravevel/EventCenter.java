package app.bravevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide event service between web pages and native screens. Screens register an
 * {@link EventHandler}; the JS bridge posts each page notification as event {@link #H5_EVENT}
 * with a JSON string {"event": name, "param": {...}}, and every handler hears it in the order
 * they registered, until one answers with a successful {@link EventResult}.
 */
public class EventCenter {
    /** A notification sent from a web page to native code. */
    public static final int H5_EVENT = 3005;

    private static final EventCenter INSTANCE = new EventCenter();

    private final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void registerHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unregisterHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * @return the first successful result, else the last non-null one, else null
     */
    public EventResult post(int eventId, EventSource source, Object... args) {
        EventResult last = null;
        for (EventHandler handler : handlers) {
            EventResult result = handler.onEvent(eventId, source, args);
            if (result != null) {
                if (result.isSuccess()) {
                    return result;
                }
                last = result;
            }
        }
        return last;
    }
}

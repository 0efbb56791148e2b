package app.bravevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's in-process event bus: post hands an event to every registered subscriber, in the
 * order they registered, on the poster's thread. Subscribers pick the event types they handle.
 */
public class EventBus {

    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final EventBus INSTANCE = new EventBus();

    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}

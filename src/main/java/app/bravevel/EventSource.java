package app.bravevel;

/**
 * Where an event posted through {@link EventCenter} comes from: the web view (or other sender)
 * and the url of its page; either may be null.
 */
public class EventSource {
    public final Object sender;
    public final String url;

    public EventSource(Object sender, String url) {
        this.sender = sender;
        this.url = url;
    }
}

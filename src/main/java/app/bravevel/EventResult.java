package app.bravevel;

/**
 * What an {@link EventHandler} answers for an event posted through {@link EventCenter}.
 */
public class EventResult {
    private final boolean success;
    private final Object data;

    public EventResult(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }
}

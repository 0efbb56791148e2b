package app.bravevel;

/**
 * The container's service registry: the service of a type, or null.
 */
public interface ServiceManager {
    <T> T getService(Class<T> type);
}

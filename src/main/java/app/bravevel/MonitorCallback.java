package app.bravevel;

/**
 * Hears the outcome of a monitored step: a module's point failed with a code and message, or
 * succeeded with an argument.
 */
public interface MonitorCallback {

    void onFail(String module, String point, String errorCode, String errorMsg);

    void onSuccess(String module, String point, String arg);
}

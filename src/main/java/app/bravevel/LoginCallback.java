package app.bravevel;

/**
 * Outcome of one login request made through LoginManager. Callers override whichever names they
 * use: LoginManager calls onLoginSuccess / onLoginFailed / onLoginCancel, and each of these by
 * default hands on to its other names (onSuccess; onFailure, then onFailed; onLoginCancelled,
 * then onCancel), so exactly one override of each outcome runs. onStartup runs when the request
 * starts waiting for the user, onShutdown after its outcome has been delivered.
 */
public interface LoginCallback {
    default void onStartup() {
    }

    default void onShutdown() {
    }

    default void onLoginSuccess() {
        onSuccess();
    }

    default void onSuccess() {
    }

    default void onLoginFailed() {
        onFailure();
    }

    default void onFailure() {
        onFailed();
    }

    default void onFailed() {
    }

    default void onLoginCancel() {
        onLoginCancelled();
    }

    default void onLoginCancelled() {
        onCancel();
    }

    default void onCancel() {
    }
}

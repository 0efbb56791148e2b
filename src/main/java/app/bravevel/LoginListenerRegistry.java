package app.bravevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners given to the sign-in page. The page tells its listener of success and cancel itself;
 * LoginManager takes the registered listeners out at each sign-in outcome and tells them of a
 * failure, which the page does not report.
 */
public class LoginListenerRegistry {
    private static final LoginListenerRegistry INSTANCE = new LoginListenerRegistry();

    private final List<LoginCallback> mListeners = new ArrayList<>();

    public static LoginListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(LoginCallback listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Removes and returns every registered listener, in the order they registered. */
    public synchronized List<LoginCallback> takeAll() {
        List<LoginCallback> listeners = new ArrayList<>(mListeners);
        mListeners.clear();
        return listeners;
    }
}

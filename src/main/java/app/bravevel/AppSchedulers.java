package app.bravevel;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's Rx schedulers.
 */
public final class AppSchedulers {
    private AppSchedulers() {
    }

    /** For network and disk work off the main thread. */
    public static Scheduler background() {
        return Schedulers.io();
    }
}

package app.bravevel;

import android.util.Log;

/**
 * Watches launched pages for white (never drawn) screens.
 */
public class WhiteScreenMonitor {

    public void start() {
        Log.i("WhiteScreenMonitor", "start");
    }
}

package app.bravevel;

import android.util.Log;

import java.util.HashMap;

/**
 * Reports white screens found by WhiteScreenMonitor, with the launch parameters.
 */
public class WhiteScreenReporter {
    private final HashMap<String, Object> mParams;

    public WhiteScreenReporter(HashMap<String, Object> params) {
        mParams = params;
    }

    public void start() {
        Log.i("WhiteScreenReporter", "start " + mParams);
    }
}

package app.bravevel;

/**
 * The device-fingerprint SDK's run mode, passed with each of its calls (0 = online).
 */
public class OneSdkRegistry {
    public static final OneSdkRegistry instance = new OneSdkRegistry();
    public volatile int mode;

    public int getMode() {
        return mode;
    }
}

package app.bravevel;

/**
 * Switch for the image loader's own settings.
 */
public class PhenixConfig {
    private static boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}

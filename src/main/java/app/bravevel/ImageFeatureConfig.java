package app.bravevel;

/**
 * Switch for the image view features (fade-in, placeholders, load on fling).
 */
public class ImageFeatureConfig {
    private static boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}

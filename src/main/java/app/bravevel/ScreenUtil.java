/*
 * Wraps one context's display metrics, read once when from() creates the instance, for screen
 * width and dp-to-pixel conversion.
 */
package app.bravevel;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for one context's display.
 */
public class ScreenUtil {
    private final DisplayMetrics metrics;

    private ScreenUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenUtil from(Context context) {
        return new ScreenUtil(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5, which becomes 28.
     */
    public int dp2px(float dp) {
        return Math.round(dp * metrics.density);
    }
}

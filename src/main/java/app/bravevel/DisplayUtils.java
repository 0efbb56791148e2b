package app.bravevel;

import android.content.Context;

/**
 * Screen width and dp to pixel conversion with a context's display metrics.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Rounded to the nearest pixel, e.g. 25dp at density 3 gives 75px. */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

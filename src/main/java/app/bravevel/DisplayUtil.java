/*
 * Converts dp to pixels; the screen width is read once when the class loads.
 */
package app.bravevel;

import com.taobao.tao.Globals;

public class DisplayUtil {

    public static int screenWidth = 0;


    static {
        screenWidth = Globals.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    //dp转px
    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds the result: 11dp at density 2.75 gives 30.75, so
        // 30px.
        float fpx = dp * Globals.getApplication().getResources().getDisplayMetrics().density + 0.5f;
        int px = (int) fpx;
        return px;
    }
}

package app.bravevel;

import android.content.Context;

import com.taobao.homeai.AppContextHolder;

/**
 * Template size units: toPx() turns a size given for a 375-wide design into pixels of this screen.
 */
public class DesignSizeUtil {
    public static int toPx(Context context, float size) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return Math.round(size * c.getResources().getDisplayMetrics().widthPixels / 375f);
    }
}

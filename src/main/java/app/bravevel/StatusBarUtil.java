/*
 * Returns the status bar height in pixels from the platform's "status_bar_height" dimension,
 * falling back to 24 dp converted to pixels when that resource is missing or zero.
 */
package app.bravevel;

import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.tao.Globals;

/**
 * 工具类
 */

public class StatusBarUtil {
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = Globals.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = Globals.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        if (result == 0) {
            result = DensityUtil2.dp2px(24f);
        }
        return result;
    }
}

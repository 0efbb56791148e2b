package app.bravevel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The "playing on mobile data" tip over a video, shown once until the device is back on Wi-Fi
 * (setShown(false)).
 */
public class VideoNetworkTipView extends TextView {
    private static boolean shown;

    public VideoNetworkTipView(Context context) {
        super(context);
        setText("正在使用移动网络播放，注意流量消耗");
        setVisibility(View.GONE);
    }

    public static void setShown(boolean value) {
        shown = value;
    }

    /** Shows the tip unless it was shown already since the last Wi-Fi; true when shown now. */
    public boolean showOnce() {
        if (shown) {
            return false;
        }
        shown = true;
        setVisibility(View.VISIBLE);
        return true;
    }
}

/*
 * Sends front-page click events, each as event 2101 under PAGE_NAME, with the caller's properties
 * attached.
 */
package app.bravevel;

import com.taobao.android.cmykit.utils.UserTrackUtil;

import java.util.Map;

public class FrontPageTracker {
    public static final String TAG = "FrontPageTrackUtil";
    public static final String PAGE_NAME =  "Page_HomeArch_Frontpage";
    public static final String SPMB = "b22392959";

    public static void trackClick(String controlName, Map<String, String> properties) {
        // Event 2101 is named PAGE_NAME plus "_" plus the control name.
        UserTrackUtil.commitEvent(PAGE_NAME, 2101, PAGE_NAME + "_" + controlName, properties);
    }
}

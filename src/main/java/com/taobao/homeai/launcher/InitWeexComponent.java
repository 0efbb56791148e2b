/*
 * Registers four custom components with the Weex engine at startup, mapping tag names such as
 * lottieview and commentlist to their view classes.
 */
package com.taobao.homeai.launcher;

import android.app.Application;

import com.taobao.homeai.liquid_ext.business.comment.CommentListViewComponent;
import com.taobao.homeai.liquid_ext.weex.LiquidFeedsComponent;
import com.taobao.homeai.liquid_ext.weex.MiniCommentComponent;
import com.taobao.homeai.wxmodule.LottieViewComponent;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.io.Serializable;
import java.util.HashMap;

public class InitWeexComponent implements Serializable {
    private final String TAG = "InitWeexCompoent";
    private static String AlibabaPuHuiTiH = "AlibabaPuHuiTiH";
    private static String AlibabaPuHuiTiHFileName = "fonts/puhuiti_h.ttf";

    private static String AlibabaPuHuiTiB = "AlibabaPuHuiTiB";

    public void init(Application application, HashMap<String, Object> param) {
        // All four registrations share one try block. A WXException from one skips the ones after
        // it, and the error is only printed.
        try {
            // The third argument is true for lottieview and commentlist and false for feedsview
            // and minicomment.
            WXSDKEngine.registerComponent("lottieview", LottieViewComponent.class, true);
            WXSDKEngine.registerComponent("commentlist", CommentListViewComponent.class, true);
            WXSDKEngine.registerComponent("feedsview", LiquidFeedsComponent.class, false);
            WXSDKEngine.registerComponent("minicomment", MiniCommentComponent.class, false);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

}

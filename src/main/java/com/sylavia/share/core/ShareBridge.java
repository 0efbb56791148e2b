/*
 * Exposes one JavaScript bridge action, showSharedMenu. It parses the page's JSON arguments into
 * ShareParams, hands them to ShareManager.share and answers the page through the callback context.
 */
package com.sylavia.share.core;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import com.sylavia.share.model.ShareParams;

import app.bravevel.ShareManager;

public class ShareBridge extends android.taobao.windvane.jsbridge.c {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if (TextUtils.equals("showSharedMenu", action)) {
            showSharedMenu(callbackContext, params);
            return true;
        }

        // Any other action name returns false without touching the callback.
        return false;
    }


    private void showSharedMenu(WVCallBackContext callbackContext, String params) {
        // The call needs an Activity as the bridge context; otherwise the page gets an error and
        // nothing is parsed.
        if (mContext == null || !(mContext instanceof Activity)) {
            Log.e("ihome_share", "showSharedMenu error not in activity to call");
            callbackContext.error("not in activity to call");
            return;
        }
        try {
            ShareParams sp = ShareParams.parseFromJson(params);
            if (!sp.isValidate()) {
                Log.e("ihome_share", "参数错误，缺少必填参数 " + params);
                callbackContext.error("参数错误，缺少必填参数");
                return;
            }
            ShareManager.share( sp);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ihome_share", "分享失败：" + e.toString());
            callbackContext.error("分享失败：" + e.toString());
            return;
        }
        callbackContext.success();
    }

}

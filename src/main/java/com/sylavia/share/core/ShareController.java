/*
 * Runs the share flow. It checks the request, makes sure a user is logged in, shows the share
 * panel on the last resumed activity, and creates a share token on the server for a chosen
 * channel. All UI work goes through uiHandler on the main looper; the server callbacks only post
 * result messages to it. A created token is copied to the clipboard and saved as this app's last
 * share, which keeps BackflowController from treating it as an incoming share. uiHandler is passed
 * into both dialogs built here.
 */
package com.sylavia.share.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sylavia.share.R;
import com.sylavia.share.model.ShareParams;
import com.sylavia.share.model.createlink.MtopTaobaoUclShareCreateRequest;
import com.sylavia.share.ui.SharePanelDialog;
import com.sylavia.share.ui.ShareResultDialog;
import com.taobao.homeai.beans.impl.BaseLifecycleAdapter;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.foundation.mtop.mtopfit.MtopRequestClient;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import app.bravevel.ShareManager;
import app.bravevel.ToastHelper;
import app.bravevel.WeixinHelper;

public class ShareController {



    private Application app;
    private ActivityWatcher activityWatcher;
    private ClipboardHelper clipboardHelper;
    /**
     * Set on every resume and never cleared on pause, so it can point to a backgrounded or
     * finished activity; share and the dialog cases read it through get().
     */
    private WeakReference<Activity> currentActivity = null;
    private WeixinHelper channelProvider;

    public ShareController(Application app) {
        this.app = app;
        this.activityWatcher = ActivityWatcher.getInstance(app);
        activityWatcher.addListener(new ActivityWatcher.ActivityListener() {
            @Override
            void onResumed(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
            }
        });
        channelProvider = new WeixinHelper(app);
        clipboardHelper = new ClipboardHelper();

    }


    /**
     * Returns false only when no activity has been resumed yet or it has been collected. Invalid
     * params throw instead, and true means the panel was posted or a login was started.
     */
    public boolean share(final ShareParams params) throws Exception {
        //判断：参数是否合法
        if (!params.isValidate()) {
            throw new Exception("invalidate share params");
        }
        //判断：当前页面是否可以用来做分享，

        if (currentActivity == null || currentActivity.get() == null) {
            Log.e("ihome_share", "activity null");
            return false;
        }
        //判断：是否登录
        if (!LoginManager.getInstance().isLogin()) {
            // When the user is not logged in, the panel waits for the login callback and is posted
            // 500 ms after it; if login never succeeds, no panel appears and the caller still got
            // true.
            LoginManager.getInstance().login(true, new BaseLifecycleAdapter() {
                @Override
                public void onLoginSuccess() {
                    uiHandler.sendMessageDelayed(Message.obtain(uiHandler, MSG_SHOW_SHARE_PANNEL, params),500);

                }
            });
            return true;
        }

        Message.obtain(uiHandler, MSG_SHOW_SHARE_PANNEL, params).sendToTarget();
        return true;
    }

    /**
     * The result codes 0x201 to 0x205 are public, while the request codes below are private to
     * this class.
     */
    public static final int MSG_GET_SHARE_INFO_SUCCESS_BY_CP =  0x200 + 1;
    public static final int MSG_GET_SHARE_INFO_SUCCESS_BY_WECHAT = 0x200 + 2;

    public static final int MSG_GET_SHARE_INFO_FAIL_BY_CP = 0x200 + 3;
    public static final int MSG_GET_SHARE_INFO_FAIL_BY_WECHAT = 0x200 + 4;
    public static final int MSG_SHOW_SHARE_PANNEL = 0x200 + 5;

    private static final int MSG_JSBRIDGE_AS_CP_SHARE = 0x1000 + 1;
    private static final int MSG_JSBRIDGE_AS_WECHAT_SHARE = 0x1000 + 2;
    private static final int MSG_WECHAT_LAUNCH_VIEW = 0x3000 + 1;

    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ShareResultDialog dialog;
            switch (msg.what) {
                case MSG_GET_SHARE_INFO_FAIL_BY_CP:
                    ToastHelper.showToast(app, app.getString(R.string.ihome_share_share_cp_remote_fail), Toast.LENGTH_SHORT);
                    break;
                case MSG_GET_SHARE_INFO_FAIL_BY_WECHAT:
                    ToastHelper.showToast(app, app.getString(R.string.ihome_share_share_wechat_remote_fail), Toast.LENGTH_SHORT);
                    break;
                case MSG_GET_SHARE_INFO_SUCCESS_BY_CP:
                    ToastHelper.showToast(app, app.getString(R.string.ihome_share_share_cp_remote_success), Toast.LENGTH_SHORT);
                    break;
                case MSG_GET_SHARE_INFO_SUCCESS_BY_WECHAT:
                    // The token text from createShareLink arrives as msg.obj and is shown in the
                    // result dialog.
                    String url = (String) msg.obj;
                    // The activity may have finished (or been collected) while the request ran; the
                    // token is on the clipboard already, so the dialog is then left out.
                    Activity resultActivity = currentActivity.get();
                    if (resultActivity == null || resultActivity.isFinishing()) {
                        break;
                    }
                    dialog = new ShareResultDialog(resultActivity, uiHandler);
                    dialog.setShareLink(url);
                    dialog.show();
                    break;
                case MSG_SHOW_SHARE_PANNEL:
                    ShareParams params = (ShareParams) msg.obj;
                    // The activity is read again at display time, since it may have changed
                    // between share and this message.
                    SharePanelDialog panelDialog =new SharePanelDialog(currentActivity.get(), uiHandler, params);
                    panelDialog.setWeixinInstalled(channelProvider.isWeixinInstalled());
                    panelDialog.show();
                    break;
                case MSG_JSBRIDGE_AS_CP_SHARE:
                    ShareParams sp = (ShareParams) msg.obj;
                    // msgId picks which family of result messages the callbacks post:
                    // MSG_JSBRIDGE_AS_CP_SHARE (0x1001) leads to the BY_CP codes, and
                    // MSG_JSBRIDGE_AS_WECHAT_SHARE (0x1002) leads to the BY_WECHAT codes.
                    createShareLink(sp, MSG_JSBRIDGE_AS_CP_SHARE);
                    break;
                case MSG_JSBRIDGE_AS_WECHAT_SHARE:
                    ShareParams s = (ShareParams) msg.obj;
                    createShareLink(s, MSG_JSBRIDGE_AS_WECHAT_SHARE);
                    break;
                case MSG_WECHAT_LAUNCH_VIEW:
                    // A false result from launchWeixin is reported with a toast; true shows
                    // nothing.
                    if (!channelProvider.launchWeixin()) {
                        ToastHelper.showToast(app,app.getString(R.string.ihome_share_weixin_launch_fail),Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };


    /**
     * 生成分享口令，成功后复制到剪切板并记为自己最近一次分享
     */

    private void createShareLink(final ShareParams params,final int msgId) {

        // The request carries the business type, the app key as namespace, the origin URL, the
        // backflow data as JSON and the title. getShareBackData must not return null, since
        // toJsonString is called on its result.
        MtopTaobaoUclShareCreateRequest request = new MtopTaobaoUclShareCreateRequest();
        request.setBizType(params.getBizType());
        request.setNameSpace(ShareManager.appKey);
        request.setOriginUrl(params.getOriginUrl());
        request.setShareBackData(params.getShareBackData().toJsonString());
        request.setContentTitle(params.getContentTitle());
        MtopRequestClient.build(request, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                TLog.loge("ihome_share", "MtopTaobaoUclShareCreateRequest onSystemError");

                // Any msgId other than the two bridge codes posts nothing, so no toast or dialog
                // follows.
                if (msgId == MSG_JSBRIDGE_AS_CP_SHARE) {
                    // The failure messages carry the MtopResponse, but the handler's failure cases
                    // only show a toast and do not read it.
                    uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_FAIL_BY_CP, mtopResponse));
                } else if (msgId == MSG_JSBRIDGE_AS_WECHAT_SHARE) {
                    uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_FAIL_BY_WECHAT, mtopResponse));
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TLog.loge("ihome_share", "MtopTaobaoUclShareCreateRequest success " + mtopResponse.toString());
                if (mtopResponse.getDataJsonObject() == null) {
                    if (msgId == MSG_JSBRIDGE_AS_CP_SHARE) {
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_FAIL_BY_CP, mtopResponse));
                    } else if (msgId == MSG_JSBRIDGE_AS_WECHAT_SHARE) {
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_FAIL_BY_WECHAT, mtopResponse));
                    }
                    TLog.loge("ihome_share", "MtopTaobaoUclShareCreateRequest success data empty");
                    return;
                }
                // The token comes back as a plain string under "model"; an empty value is handled
                // the same as a failure.
                String passWord = mtopResponse.getDataJsonObject().optString("model", "");
                if (!TextUtils.isEmpty(passWord)) {
                    // Copying and caching happen before the success message is posted. By the time
                    // the toast or dialog appears, the clipboard already holds the token, and
                    // extractPassLink in BackflowController will skip it.
                    clipboardHelper.copyToClipboard(app, passWord);
                    clipboardHelper.saveSelfShareCache(app, passWord);
                    if (msgId == MSG_JSBRIDGE_AS_CP_SHARE) {
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_SUCCESS_BY_CP, passWord));
                    } else if (msgId == MSG_JSBRIDGE_AS_WECHAT_SHARE) {
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_SUCCESS_BY_WECHAT, passWord));
                    }
                } else {
                    if (msgId == MSG_JSBRIDGE_AS_CP_SHARE) {
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_FAIL_BY_CP, mtopResponse));
                    } else if (msgId == MSG_JSBRIDGE_AS_WECHAT_SHARE) {
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_FAIL_BY_WECHAT, mtopResponse));
                    }
                }

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TLog.loge("ihome_share", "MtopTaobaoUclShareCreateRequest onError " + mtopResponse.toString());

                if (msgId == MSG_JSBRIDGE_AS_CP_SHARE) {
                    uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_FAIL_BY_CP, mtopResponse));
                } else if (msgId == MSG_JSBRIDGE_AS_WECHAT_SHARE) {
                    uiHandler.sendMessage(Message.obtain(uiHandler, MSG_GET_SHARE_INFO_FAIL_BY_WECHAT, mtopResponse));
                }
            }
        }).startRequest();
    }
}

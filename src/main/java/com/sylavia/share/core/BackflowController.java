/*
 * Watches the system clipboard for a share token whenever an activity comes to the foreground,
 * looks the token up on the server and, if the answer holds displayable data, shows a backflow
 * dialog on the current activity. The resume listener records the activity and posts
 * MSG_WATCH_CLIP after 300 ms. The handler then reads the clipboard, extracts the token, starts
 * requestShareInfo and sets pendingLink so no second lookup starts. The network callbacks reset
 * pendingLink and, on success, post MSG_SAVE_CLIP back to the main looper, where the clipboard is
 * cleared and the dialog is built.
 */
package com.sylavia.share.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sylavia.share.R;
import com.sylavia.share.model.BackflowParams;
import com.sylavia.share.model.ShareParams;
import com.sylavia.share.model.getshareinfo.MtopTaobaoUclShareGetShareInfoRequest;
import com.sylavia.share.ui.BackflowDialog;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.foundation.mtop.mtopfit.MtopRequestClient;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import app.bravevel.ToastHelper;

public class BackflowController {

    private Application app;
    private ActivityWatcher activityWatcher;
    private ClipboardHelper clipboardHelper;
    private WeakReference<Activity> activityRef = null;
    /**
     * Static, so it is shared by every controller in the process; true between a resume and the
     * next pause, and checked by MSG_WATCH_CLIP to skip lookups while nothing is in the
     * foreground.
     */
    public static volatile boolean activityVisible = false;
    /**
     * Guards against overlapping lookups by being non-empty while a request is in flight. Null
     * (set by MSG_CLEAR_CLIP and MSG_SAVE_CLIP) and empty both count as idle, because
     * TextUtils.isEmpty treats them alike.
     */
    private String pendingLink = "";

    public BackflowController(Application application) {
        app = application;
        activityWatcher = ActivityWatcher.getInstance(app);
        clipboardHelper = new ClipboardHelper();
        activityWatcher.addListener(new ActivityWatcher.ActivityListener() {
            @Override
            void onResumed(Activity activity) {
                super.onResumed(activity);
                activityVisible = true;
                activityRef = new WeakReference<>(activity);
                // The read runs 300 ms later on the main looper; if a pause arrives first,
                // activityVisible is false by then and the message does nothing.
                uiHandler.sendMessageDelayed(Message.obtain(uiHandler, MSG_WATCH_CLIP), 300);
            }

            @Override
            void onPaused(Activity activity) {
                super.onPaused(activity);
                activityVisible = false;
            }
        });

    }


    private static final int MSG_WATCH_CLIP = 0x100;
    private static final int MSG_CLEAR_CLIP = 0x101;
    private static final int MSG_SAVE_CLIP = 0x102;
    private static final int MSG_START_BACKFLOW_NATIVE = 0x4000 + 1;

    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WATCH_CLIP:
                    //监听系统剪切板
                    if (!activityVisible || !TextUtils.isEmpty(pendingLink)) {
                        return;
                    }
                    String clipText = clipboardHelper.getClipboardText(app);
                    if (TextUtils.isEmpty(clipText)) {
                        return;
                    }
                    // Returns empty both when the clipboard text equals the token this app last
                    // created and when it holds no ¥hn_...¥ token, so a token this app just copied
                    // does not trigger a lookup.
                    String passStr = clipboardHelper.extractPassLink(app, clipText);
                    if (TextUtils.isEmpty(passStr)) {
                        return;
                    }
                    requestShareInfo(passStr);
                    // Stores the full clipboard text, not the extracted token; any non-empty value
                    // blocks further MSG_WATCH_CLIP lookups until a callback resets it.
                    pendingLink = clipText;
                    break;
                // Not posted anywhere in this class; uiHandler is handed to BackflowDialog, so
                // this case and MSG_START_BACKFLOW_NATIVE run when a holder of the handler posts
                // them.
                case MSG_CLEAR_CLIP:
                    //清除剪切版
                    pendingLink = null;
                    clipboardHelper.clearClipboard(app);
                    ToastHelper.showToast(app, app.getString(R.string.ihome_share_share_back_flow), Toast.LENGTH_SHORT);
                    break;
                case MSG_START_BACKFLOW_NATIVE:
                    ShareParams model = (ShareParams) msg.obj;
                    if (model == null || TextUtils.isEmpty(model.getOriginUrl())) {
                        TLog.loge("ihome_share", "backflow targUrl empty, can not go");
                        return;
                    }
                    // Navigation starts from the application context, not from an activity.
                    Nav.from(app).toUri(model.getOriginUrl());
                    break;
                case MSG_SAVE_CLIP:
                    // The activity may have finished (or been collected) while the lookup ran; the
                    // token then stays on the clipboard for the next resume.
                    Activity host = activityRef.get();
                    if (host == null || host.isFinishing()) {
                        pendingLink = null;
                        break;
                    }
                    clipboardHelper.clearClipboard(app);
                    pendingLink = null;
                    ShareParams data = (ShareParams) msg.obj;
                    BackflowParams params = data.getShareBackData();
                    // The clipboard is already cleared at this point, so an answer without valid
                    // backflow data still consumes the token without showing anything.
                    if (params != null && params.isValidate()) {
                        BackflowDialog dialog = new BackflowDialog(host, uiHandler, data);
                        dialog.setBackFlowPic(params.getBackFlowPic());
                        dialog.setBackFlowTitle(params.getBackFlowTitle());
                        dialog.show();
                    } else {
                        TLog.loge("ihome_share", "backflow ui data is empty, can not show");
                    }
                    break;
            }
        }
    };


    /**
     * Looks up share info for a token. Every callback resets pendingLink to empty. A success
     * with data hands the parsed model to the main looper as MSG_SAVE_CLIP.
     */
    private void requestShareInfo(String passlink) {

        MtopTaobaoUclShareGetShareInfoRequest request = new MtopTaobaoUclShareGetShareInfoRequest();
        request.setShareUrl(passlink);
        MtopRequestClient.build(request, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                TLog.loge("ihome_share", "MtopTaobaoUclShareGetShareInfoRequest onSystemError");
                pendingLink = "";
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TLog.loge("ihome_share", "MtopTaobaoUclShareGetShareInfoRequest success " + mtopResponse.toString());
                if (mtopResponse.getDataJsonObject() == null) {
                    TLog.loge("ihome_share", "MtopTaobaoUclShareGetShareInfoRequest success data empty");
                    pendingLink = "";
                    return;
                }
                // The server's data object carries the share model as a JSON string under "model";
                // a missing key passes an empty string to parseFromJson.
                ShareParams model = ShareParams.parseFromJson(mtopResponse.getDataJsonObject().optString("model", ""));

                uiHandler.sendMessage(Message.obtain(uiHandler, MSG_SAVE_CLIP, model));
                pendingLink = "";
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TLog.loge("ihome_share", "MtopTaobaoUclShareCreateRequest onError " + mtopResponse.toString());
                pendingLink = "";
            }
        }).startRequest();
    }

}

package com.sylavia.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sylavia.share.R;
import com.sylavia.share.model.ShareParams;

/**
 * The share panel: "copy link" and "WeChat" ask the share controller (through its handler) to
 * create the share token for the params; WeChat is offered only when it is installed.
 */
public class SharePanelDialog extends Dialog implements View.OnClickListener {
    /** Handler codes of ShareController: copy the token / copy it and go on to WeChat. */
    static final int MSG_COPY_LINK = 0x1001;
    static final int MSG_WECHAT = 0x1002;

    private final Handler handler;
    private final ShareParams params;
    private boolean weixinInstalled;

    public SharePanelDialog(Activity activity, Handler handler, ShareParams params) {
        super(activity);
        this.handler = handler;
        this.params = params;
    }

    public void setWeixinInstalled(boolean installed) {
        weixinInstalled = installed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_panel_dialog);
        findViewById(R.id.share_copy_link).setOnClickListener(this);
        View wechat = findViewById(R.id.share_wechat);
        wechat.setVisibility(weixinInstalled ? View.VISIBLE : View.GONE);
        wechat.setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_copy_link) {
            Message.obtain(handler, MSG_COPY_LINK, params).sendToTarget();
        } else if (id == R.id.share_wechat) {
            Message.obtain(handler, MSG_WECHAT, params).sendToTarget();
        }
        dismiss();
    }
}

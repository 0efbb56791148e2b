/*
 * Shows a share link. When the user taps "go", it posts a single empty message with the launch
 * code to the handler given at construction, and both buttons then dismiss the dialog.
 * setShareLink must be called before the dialog is first shown, because onCreate copies the link
 * into the text view only once.
 */
package com.sylavia.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sylavia.share.R;

/**
 * Shows the share token just copied to the clipboard and offers to open WeChat to paste it.
 */
public class ShareResultDialog extends Dialog implements View.OnClickListener {
    /** ShareController's handler code for launching WeChat. */
    static final int MSG_LAUNCH_WECHAT = 0x3001;

    private final Handler handler;
    private String shareLink;

    public ShareResultDialog(Activity activity, Handler handler) {
        super(activity);
        this.handler = handler;
    }

    public void setShareLink(String link) {
        shareLink = link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_result_dialog);
        ((TextView) findViewById(R.id.share_result_link)).setText(shareLink);
        findViewById(R.id.share_result_go).setOnClickListener(this);
        findViewById(R.id.share_result_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close button skips this branch, so it only dismisses and sends no message.
        if (v.getId() == R.id.share_result_go) {
            handler.sendEmptyMessage(MSG_LAUNCH_WECHAT);
        }
        dismiss();
    }
}

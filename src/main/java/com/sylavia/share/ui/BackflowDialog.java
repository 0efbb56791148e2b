/*
 * Shows a received share as a card and turns the user's tap into one message to the handler given
 * at construction, then closes itself. onCreate reads the picture and title only once, so they
 * must be set before the dialog is first shown. Calling the setters after that does not change the
 * views.
 */
package com.sylavia.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylavia.share.R;
import com.sylavia.share.model.ShareParams;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The card of a share someone sent (picture and title): "open" asks the back-flow controller to
 * open the shared page, "close" to drop the token.
 */
public class BackflowDialog extends Dialog implements View.OnClickListener {
    /** BackflowController's handler codes: clear the clipboard / open the share's page. */
    static final int MSG_CLEAR_CLIP = 0x101;
    static final int MSG_OPEN = 0x4001;

    private final Handler handler;
    private final ShareParams params;
    private String pic;
    private String title;

    public BackflowDialog(Activity activity, Handler handler, ShareParams params) {
        super(activity);
        this.handler = handler;
        this.params = params;
    }

    public void setBackFlowPic(String pic) {
        this.pic = pic;
    }

    public void setBackFlowTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_backflow_dialog);
        TUrlImageView picView = (TUrlImageView) findViewById(R.id.share_backflow_pic);
        // A null or empty picture URL hides the image view, and nothing is loaded.
        if (TextUtils.isEmpty(pic)) {
            picView.setVisibility(View.GONE);
        } else {
            picView.asyncSetImageUrl(pic);
        }
        ((TextView) findViewById(R.id.share_backflow_title)).setText(title);
        findViewById(R.id.share_backflow_open).setOnClickListener(this);
        findViewById(R.id.share_backflow_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_backflow_open) {
            // The params passed to the constructor travel unchanged as the message's obj, and
            // sendToTarget queues the message on the handler's thread.
            Message.obtain(handler, MSG_OPEN, params).sendToTarget();
        } else {
            // Any other view with this listener, which here is only close, sends the clear code.
            handler.sendEmptyMessage(MSG_CLEAR_CLIP);
        }
        dismiss();
    }
}

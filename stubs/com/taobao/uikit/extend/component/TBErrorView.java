/*
 * Stand-in for the UI kit's error / empty page view: a centred column with an icon (resource or
 * URL), a title, a subtitle and a row of two buttons. The title comes from the Error set on it,
 * else from the status; the subtitle from setSubTitle, else from the error's code.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.component.error.Error;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TBErrorView extends LinearLayout {

    public enum Status { STATUS_EMPTY, STATUS_ERROR }

    public enum ButtonType { BUTTON_LEFT, BUTTON_RIGHT }

    private final TUrlImageView icon;
    private final TextView title;
    private final TextView subTitle;
    private final Button leftButton;
    private final Button rightButton;
    private Status status = Status.STATUS_EMPTY;
    private Error error;
    private String subTitleText;

    public TBErrorView(Context context) {
        this(context, null);
    }

    public TBErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new TUrlImageView(context);
        icon.setVisibility(GONE);
        addView(icon, new LayoutParams(dp(120), dp(120)));
        title = text(16, Color.parseColor("#333333"));
        subTitle = text(13, Color.parseColor("#999999"));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        leftButton = new Button(context);
        rightButton = new Button(context);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        leftButton.setVisibility(GONE);
        rightButton.setVisibility(GONE);
        addView(buttons);
        update();
    }

    private TextView text(int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), dp(4), dp(16), dp(4));
        addView(tv);
        return tv;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setStatus(Status status) {
        this.status = status;
        update();
    }

    public void setError(Error error) {
        this.error = error;
        update();
    }

    public void setSubTitle(String text) {
        subTitleText = text;
        update();
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
        icon.setVisibility(VISIBLE);
    }

    public void setIconUrl(String url) {
        icon.setImageUrl(url);
        icon.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
    }

    public void setButton(ButtonType type, String text, View.OnClickListener listener) {
        Button button = button(type);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }

    public void setButtonVisibility(ButtonType type, int visibility) {
        button(type).setVisibility(visibility);
    }

    private Button button(ButtonType type) {
        return type == ButtonType.BUTTON_RIGHT ? rightButton : leftButton;
    }

    private void update() {
        String t = error != null && !TextUtils.isEmpty(error.errorMsg) ? error.errorMsg
                : status == Status.STATUS_ERROR ? "出错了" : "暂无内容";
        title.setText(t);
        String s = subTitleText;
        if (s == null && error != null) {
            s = !TextUtils.isEmpty(error.mappingCode) ? error.mappingCode : error.errorCode;
        }
        subTitle.setText(s);
        subTitle.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
    }
}

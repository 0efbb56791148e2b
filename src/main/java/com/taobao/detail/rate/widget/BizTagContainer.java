/*
 * A pill-shaped tag made of an image and a text, configured from a JSON object by initData. Every
 * key in that object is optional and read as a string. Tapping the tag navigates to targetUrl
 * through Nav. The background colour is stored by initData but drawn only in onLayout, because the
 * corner radius is half of the measured height.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class BizTagContainer extends LinearLayout {
    private TUrlImageView imageView;
    private TextView textView;
    private LinearLayout container;
    /**
     * Stays 0, which is fully transparent, when no bgColor is given.
     */
    private int mBackgroudColor;
    /**
     * The height the current background was built for. A different height triggers a rebuild.
     */
    private int mHeight = 0;

    public BizTagContainer(Context context) {
        super(context);
        init(context);
    }

    public BizTagContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BizTagContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BizTagContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void initData(JSONObject item) {
        if (item == null) {
            return;
        }
        // Padding values are integer dp strings, for example "8" becomes dp2px(8). A missing side
        // keeps its current padding, and top and bottom are always kept.
        if (!TextUtils.isEmpty(item.getString("leftPadding")) || !TextUtils.isEmpty(item.getString("rightPadding"))) {
            int top = container.getPaddingTop();
            int bottom = container.getPaddingBottom();
            int left = 0;
            int right = 0;
            if (!TextUtils.isEmpty(item.getString("leftPadding"))) {
                left = DisplayUtil.dp2px(Integer.valueOf(item.getString("leftPadding")));
            } else {
                left = container.getPaddingLeft();
            }
            if (!TextUtils.isEmpty(item.getString("rightPadding"))) {
                right = DisplayUtil.dp2px(Integer.valueOf(item.getString("rightPadding")));
            } else {
                right = container.getPaddingRight();
            }
            container.setPadding(left, top, right, bottom);
        }

        if (!TextUtils.isEmpty(item.getString("text"))) {
            textView.setText(item.getString("text"));
        } else {
            // An empty text hides the text view instead of showing blank text.
            textView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(item.getString("textColor"))) {
            textView.setTextColor(DisplayUtil.parseColor(item.getString("textColor")));
        }

        if (!TextUtils.isEmpty(item.getString("bgColor"))) {
            // Only stored here. The drawable that uses it is created in onLayout.
            mBackgroudColor = DisplayUtil.parseColor(item.getString("bgColor"));
        }
        final String targetUrl = item.getString("targetUrl");
        // The listener is always installed. An empty URL makes a tap do nothing.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(targetUrl)) {
                    Nav.from(getContext()).toUri(targetUrl);
                }
            }
        });

        String imgUrl = item.getString("imgUrl");
        if (!TextUtils.isEmpty(imgUrl)) {
            imageView.setImageUrl(imgUrl);
        } else {
            imageView.setVisibility(GONE);
        }
        // Size is applied only when both keys are present. Values may be fractional dp, as they
        // are parsed with Float.valueOf.
        if (!TextUtils.isEmpty(item.getString("imgWidth")) && !TextUtils.isEmpty(item.getString("imgHeight"))) {
            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            params.width = DisplayUtil.dp2px(Float.valueOf(item.getString("imgWidth")));
            params.height = DisplayUtil.dp2px(Float.valueOf(item.getString("imgHeight")));
            imageView.setLayoutParams(params);
        }
    }

    public View getView() {
        return container;
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout and returns the root, so container is
        // this view itself, and getView returns it too.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rate_bz_tag_layout, this);
        imageView = (TUrlImageView) findViewById(R.id.rate_tag_image);
        textView = (TextView) container.findViewById(R.id.rate_tag_text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeight != getHeight()) {
            mHeight = getHeight();
            // Worked example: a height of 40 gives 20, which createBackgroundDrawable then passes
            // through dp2px as the corner radius.
            container.setBackgroundDrawable(createBackgroundDrawable(mBackgroudColor, mHeight / 2));
        }

    }

    private GradientDrawable createBackgroundDrawable(int backgroundColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dp2px(radius));
        drawable.setColor(backgroundColor);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

}

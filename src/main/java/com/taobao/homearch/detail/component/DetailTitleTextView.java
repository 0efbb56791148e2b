/*
 * Shows a title cut down to the leading characters that fit in the view's width, with no ellipsis.
 * If the view already has a width, setOriginText cuts the text at once. Otherwise it keeps the
 * text in mOriginText, and onSizeChanged cuts it once a width arrives. After that the text is
 * cleared, so later size changes do not cut it again.
 */
package com.taobao.homearch.detail.component;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 商品文本标题，会自动截取
 */
public class DetailTitleTextView extends AppCompatTextView{

    /**
     * Text waiting for a width; it is null once the text has been shown.
     */
    private String mOriginText;

    //必须要设置给定宽度，否则无效
    public DetailTitleTextView(Context context) {
        super(context);
    }

    public DetailTitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailTitleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置原始文本，按当前宽度截取后显示；宽度未确定时等到尺寸变化后再截取
     */
    public void setOriginText(CharSequence origin) {
        // Clearing the pending text here stops a later onSizeChanged from overwriting the empty
        // text.
        if (TextUtils.isEmpty(origin)) {//确保会进行显示
            mOriginText = null;
            setText(origin);
            return;
        }
        mOriginText = origin.toString();
        if (getWidth() > 0) {//已有宽度
            setText(getSubText(mOriginText, getWidth()));
            mOriginText = null;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (!TextUtils.isEmpty(mOriginText)) {
            setText(getSubText(mOriginText, w));
            mOriginText = null;
        }
    }

    /**
     * 按平均字宽估计一个范围进行截断，超出宽度时再逐字缩短
     */
    private String getSubText(String oriText, float width) {
        if (TextUtils.isEmpty(oriText)) {
            return oriText;
        }
        String out = null;

        //计算总共可以显示多少个字
        Paint paint = getPaint();
        // Example: text 200px wide with 10 characters gives an avgWid of 20, so a width of 150
        // gives a count of 7. The loop below then drops trailing characters while the prefix still
        // measures wider than 150.
        float avgWid = paint.measureText(oriText) / oriText.length();
        int count = (int)(width / avgWid);
        if (count >= oriText.length()) {
            return oriText;
        } else {
            out = oriText.substring(0, count);
        }

        //测量当前能显示多少个字
         while (paint.measureText(out) > width) {
             out = out.substring(0, out.length() - 1);
         }
        return out;
    }
}

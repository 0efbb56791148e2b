/*
 * Inflates an icon-plus-text label layout and exposes the icon-font view and the text view as
 * public fields. It overrides no event binding, so all content and styling are set from outside.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.detail.rate.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import app.bravevel.BaseCard;

/**
 * @desc图标型标签
 */
public class IconLabelView extends BaseCard {
    public TIconFontTextView iconView;
    public TextView textView;

    public IconLabelView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        View view = View.inflate(context, R.layout.rate_card_iconlabel, null);
        iconView = (TIconFontTextView)view.findViewById(R.id.rate_icontext_icon);
        textView = (TextView) view.findViewById(R.id.rate_icontext_text);

        return view;
    }


}

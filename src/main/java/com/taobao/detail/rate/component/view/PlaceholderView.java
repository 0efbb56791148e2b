/*
 * Supplies a bare text view as the card's whole content. createView casts the inflated root
 * straight to TextView, so that layout's root must be a TextView or the cast throws.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.detail.rate.R;

import app.bravevel.BaseCard;

public class PlaceholderView extends BaseCard {

    public TextView placeholderText;

    public PlaceholderView(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        placeholderText = (TextView) View.inflate(context, R.layout.rate_useless_layout, null);
        return placeholderText;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
    }
}

/*
 * Card view for separator elements: createView inflates the separator layout with no parent and
 * keeps its inner LinearLayout in a public field so other code can reach it after creation.
 */
package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.detail.rate.R;

import app.bravevel.BaseCard;

public class RateSeparatorView extends BaseCard {

	public LinearLayout separatorView;

	public RateSeparatorView(Context context) {
		super(context);
	}

	@Override
	protected View createView(Context context) {
		View view = View.inflate(context, R.layout.rate_card_separator, null);
		separatorView = (LinearLayout) view.findViewById(R.id.rate_separator);
		return view;
	}
}

package com.taobao.detail.rate.component.view;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.widget.ExpandableTextView;

import app.bravevel.BaseCard;
import app.bravevel.CardData;

public class RateStructuredTextView extends BaseCard {

	public ExpandableTextView structuredTextView;


	public RateStructuredTextView(Context context) {
		super(context);
	}

	@Override
	protected View createView(Context context) {
		// The root of rate_card_structuredtext must itself be an ExpandableTextView, or this cast
		// fails.
		structuredTextView = (ExpandableTextView) View.inflate(context,R.layout.rate_card_structuredtext, null);
		return structuredTextView;
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		// A toggle stores the new state under "expand" in the card's content and rebinds. With
		// no data or no content the toggle is not recorded.
		structuredTextView.setExpandListener(new ExpandableTextView.ExpandListener() {
			@Override
			public void onExpandChanged(boolean isExpanded) {
				CardData cardData = getCardData();
				if (cardData == null){
					return;
				}
				JSONObject extraData = cardData.content;
				if (extraData == null){
					return;
				}
				extraData.put("expand",isExpanded);
				bindData(cardData);
			}
		});
	}


}

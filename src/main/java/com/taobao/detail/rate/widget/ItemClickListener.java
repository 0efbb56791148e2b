/*
 * Reports a click on a view together with its list position.
 */
package com.taobao.detail.rate.widget;

import android.view.View;

public interface ItemClickListener {
	void onItemClick(View view, int position);
}

/*
 * Builds the placeholder view shown when a feed has no items. It inflates the layout given by
 * getLayoutId, then fills the image and up to two tip lines from the param passed to the
 * constructor.
 */
package com.taobao.mosaic.feeds.viewcontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.mosaic.R;
import com.taobao.mosaic.feeds.param.TBViewControllerParam;

public class EmptyPageViewController extends BaseViewController {

	private ImageView emptyImage;
	private TextView emptyTipText1View;
	private TextView emptyTipText2View;

	public EmptyPageViewController(BaseViewController nextHost, Context ctx, TBViewControllerParam tbViewControllerParam) {
		super(nextHost, ctx, tbViewControllerParam);
		this.setView(getLayoutId());
		initViews();
	}
	
	protected int getLayoutId(){
		return R.layout.feed_tf_default_empty_page;
	}

	private void initViews() {
		emptyImage = (ImageView) findViewById(R.id.tf_empty_img);
		emptyTipText1View = (TextView) findViewById(R.id.tf_empty_tip1);
		emptyTipText2View = (TextView) findViewById(R.id.tf_empty_tip2);

		// A null param leaves every view with its layout defaults.
		if (mParam == null)
			return;
		// The tips are only applied when an image resource is set. With emptyImg 0, both tip views
		// keep their layout text and the second tip's visibility is left unchanged.
		if (mParam.emptyImg != 0) {
			emptyImage.setImageResource(mParam.emptyImg);

			if (!TextUtils.isEmpty(mParam.emptyTipText1)) {
				emptyTipText1View.setText(mParam.emptyTipText1);
			}

			// An empty second tip is set to GONE so it takes no space under the first.
			if (!TextUtils.isEmpty(mParam.emptyTipText2)) {
				emptyTipText2View.setText(mParam.emptyTipText2);
				emptyTipText2View.setVisibility(View.VISIBLE);
			} else {
				emptyTipText2View.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Builds the error placeholder for a feed around a TBErrorView. Its left button, labelled "刷新",
 * asks the parent controller to refresh, and so does a click on the root view, both only while
 * clickEnabled is true. setError forwards an error to that view, which is looked up in the
 * constructor.
 */
package com.taobao.mosaic.feeds.viewcontroller;

import android.content.Context;
import android.view.View;

import com.taobao.mosaic.R;
import com.taobao.mosaic.feeds.param.TBViewControllerParam;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.error.Error;

public class ErrorPageViewController extends BaseViewController {

	private TBErrorView errorView;
	private boolean clickEnabled = true;

	public ErrorPageViewController(BaseViewController nextHost, Context ctx, TBViewControllerParam tbViewControllerParam) {
		super(nextHost, ctx, tbViewControllerParam);
		this.setView(R.layout.feed_tf_default_error_page);
		initErrorView();
	}

	private void initErrorView() {
		bindClick(mView);
		errorView = (TBErrorView) findViewById(R.id.tb_empty_view);
		// The left button is made visible before its label and click handler are set.
		errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
		errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickEnabled) {
					if (mParent != null) {
						mParent.refresh();
					}
				}
			}
		});
	}

	@Override
	protected void onViewClick(View view) {
		if (clickEnabled) {
			if (view == mView) {
				if (mParent != null) {
					mParent.refresh();
				}
			}
		}
	}

	/**
	 * errorView is assigned during construction, so this can be called right after the constructor
	 * returns.
	 */
	public void setError(Error error) {
		errorView.setError(error);
	}
}

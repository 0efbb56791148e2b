/*
 * Fragment that shows a feed in its layout's ListView through a FeedsViewControler.
 * onCreateViewController, run from onCreateView, finds the list, lets subclasses fill the
 * controller parameters and keeps the controller. onViewCreated, which runs afterwards, then
 * passes the page name and the whole arguments bundle to that controller.
 */
package com.taobao.mosaic.feeds.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.taobao.mosaic.R;
import com.taobao.mosaic.feeds.FeedsAdapter;
import com.taobao.mosaic.feeds.param.FeedsPageParam;
import com.taobao.mosaic.feeds.param.FeedsViewControllerParam;
import com.taobao.mosaic.feeds.viewcontroller.FeedsViewControler;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

import app.bravevel.Logger;

public class FeedsFragment extends BasicFragment {

	private ListView listView;

	@Override
	protected int getLayoutId() {
		return R.layout.tf_basic_list_fragment;
	}

	@Override
	protected int getListViewId() {
		return R.id.tf_basic_listview;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		Logger.logDebug("feeds","onViewCreated"+bundle);
		// Without arguments, the controller keeps whatever page parameter it already had.
		if(bundle != null){
			Logger.logDebug("feeds","feedsViewControler"+feedsViewControler);
			if(feedsViewControler != null){
				FeedsPageParam param = new FeedsPageParam();
				// Bundle.getString returns null when the key is missing, which replaces the
				// "default" page name.
				param.pageName = bundle.getString(KEY_FEEDS_PARAM);
				param.requestContext = bundle;
				Logger.logDebug("feeds","setFeedsParam"+param.pageName);
				feedsViewControler.setFeedsParam(param);
			}
			
		}
		
	}

	protected FeedsViewControler createFeedsViewControler(
			BaseViewController parentController, Context context,
			FeedsViewControllerParam param, View view) {
		// Factory hook so subclasses can supply another controller; this fragment passes a null
		// parent and the ListView as the view.
		return new FeedsViewControler(parentController, context, param, view);
	}

	public static final String KEY_FEEDS_PARAM = "PAGENAME_KEY";

	FeedsViewControler feedsViewControler;
	
	@Override
	protected BaseViewController onCreateViewController(View contentView) {
		listView = (ListView) contentView.findViewById(getListViewId());
		FeedsViewControllerParam param = new FeedsViewControllerParam();
		onSetViewControllerParam(param);
		feedsViewControler = createFeedsViewControler(null,
				getActivity(), param, listView);
		return feedsViewControler;
	}

	/**
	 * Empty hook, called before the controller is built, so values set here reach its constructor.
	 */
	protected void onSetViewControllerParam(FeedsViewControllerParam param) {
		
	}

	public void fetchData() {
		// Does nothing until onCreateView has built the controller.
		if (feedsViewControler != null) {
			feedsViewControler.refresh();
		}
	}

	public ListView getListView() {
		return listView;
	}
	
	protected FeedsAdapter onCreateAdapter() {
		return null ;
	}
}

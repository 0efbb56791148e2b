/*
 * Base fragment that inflates a layout from getLayoutId, passes its root to a controller the
 * subclass builds, and forwards resume, pause, stop and destroy to that controller. The layout is
 * inflated in onCreate, and again in onCreateView only if no view exists yet; init then asks the
 * subclass for the controller. onActivityLoaded runs init again, resumes the controller and posts
 * a refresh to the handler, which onDestroy cancels if it has not run yet.
 */
package com.taobao.mosaic.feeds.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

import app.bravevel.Logger;

/**
 * 
 * 通用Fragment封装类。使用流程如下：
 * 
 * 1. 创建你的布局xml文件，并在其中放置列表控件。
 *
 * 2. 创建你的Fragment，继承于该类。实现getLayoutId和getListViewId接口。
 * 
 * 3. 在onCreateViewController中创建并返回你的ViewController。
 * 
 */
public abstract class BasicFragment extends Fragment {
	
    private static final String TAG = "BasicFragment";

	/**
	 * You can get the mContentView object in your onCreateViewController().
	 */
	protected View mContentView;
	
	protected BaseViewController mViewController;
	
	protected View mView;
	
	protected View mProgressView;
	/**
	 * Handler bound to the thread that constructs the fragment; here it only runs mDelayRefresh.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logInfo(TAG, "onCreateView");
		// Reuses the view inflated in onCreate; a layout id of 0 leaves mView null and this retry
		// gives the same result.
		if (mView == null) {
			findView();
		}
		
    	// Runs on every onCreateView, so each view creation builds a fresh controller from the
    	// current content view.
    	init();
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.logInfo(TAG, "onAttach");
	}

	protected void findView() {
		int layoutId = getLayoutId();
		if (layoutId != 0) {
			// Inflated without a parent, so the root is not attached here; the fragment manager
			// attaches the view that onCreateView returns.
			mContentView = View.inflate(getActivity(), layoutId, null);
			mView = mContentView;
		}
	}

	/**
	 * You must implement this method, and return your layout id in it.
	 * 
	 * @return Your layout id.
	 */
	protected abstract int getLayoutId();
	
	/**
	 * You must implement this method, and return the id of ListView in your layout.
	 * 
	 * @return ListView id.
	 */
	protected abstract int getListViewId();

	protected void init() {
		this.mViewController = onCreateViewController(mContentView);

	}

	/**
	 * 获取ViewControler,由子类实现。
	 * 
	 * @param contentView 由getLayoutId()加载出的布局根View
	 */
	protected abstract BaseViewController onCreateViewController(View contentView);

	@Override
	public void onResume() {
		Logger.logInfo(TAG, "onResume");
		super.onResume();
		if (mViewController != null) {
			this.mViewController.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mViewController != null) {
			this.mViewController.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mViewController != null) {
			this.mViewController.onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a refresh posted by onActivityLoaded that has not run yet, so refresh never
		// reaches a destroyed controller.
		mHandler.removeCallbacks(mDelayRefresh);
		if (mViewController != null) {
			this.mViewController.onDestroy();
		}
	}

	/**
	 * @return 获取viewcontroller
	 */
	public BaseViewController getViewController() {
		return mViewController;
	}

	public void back() {
		getActivity().getSupportFragmentManager().popBackStack();
	}
	
	public Resources getResource(){
		// Returns null while the fragment has no activity.
		if(getActivity() != null){
			return getActivity().getResources();
		}
		return null;
	}

	public void onActivityLoaded() {
		Logger.logInfo(TAG, "onActivityLoaded");
		// Builds another controller, replacing the one created in onCreateView.
		init();
		if (mViewController != null) {
			this.mViewController.onResume();
		}
		// Posted rather than called, so the refresh runs after the current work on the handler's
		// thread, once the resume above has finished.
		mHandler.post(mDelayRefresh);
	}
	
	private Runnable mDelayRefresh = new Runnable() {
		
		@Override
		public void run() {
			if (mViewController != null) {
				mViewController.refresh();
			}
		}
	};

	public void showProgress(){
		// Stays null until a subclass assigns mProgressView; until then showProgress and
		// hideProgress do nothing.
		if (mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideProgress(){
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
	}
}

/*
 * Drives a pull-to-refresh list of cards. refresh and loadNextPage set refreshType (1 or 0) and
 * start a fetch through FetcherRegistry with this controller as the listener. onDataReceived and
 * onError then update the adapter, clear the busy flags and may show an empty or error footer. The
 * flags refreshing, isLoadNext and refreshAfterLoadNext coordinate requests: a refresh asked for
 * while a page is pending is recorded and posted to the handler once that page's network response
 * or error arrives. Cached responses update the adapter but leave the request state open until the
 * network response. Empty and error pages are lazily built child controllers, attached as footers
 * sized to the list's height and posted through mHandler; onDestroy drops pending posts.
 */
package com.taobao.mosaic.feeds.viewcontroller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.taobao.mosaic.feeds.FeedsAdapter;
import com.taobao.mosaic.feeds.fragment.BasicFragment;
import com.taobao.mosaic.feeds.param.FeedsPageParam;
import com.taobao.mosaic.feeds.param.FeedsViewControllerParam;
import com.taobao.mosaic.feeds.param.TBViewControllerParam;
import com.taobao.mosaic.fetcher.IDataRequestListener;
import com.taobao.mosaic.fetcher.TBResponse;
import com.taobao.uikit.extend.component.error.Error;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.feature.features.PullToRefreshFeature;
import com.taobao.uikit.feature.view.TListView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import app.bravevel.Event;
import app.bravevel.EventHandler;
import app.bravevel.Logger;
import app.bravevel.TimeHelper;
import app.bravevel.FetcherRegistry;
import app.bravevel.CardData;
import app.bravevel.FetchParams;

public class FeedsViewControler extends BaseViewController implements
		IDataRequestListener, PullToRefreshFeature.OnPullToRefreshListener, EventHandler {
	/**
	 * 1 after refresh and 0 after loadNextPage; the response handlers read it to decide whether to
	 * replace or append cards.
	 */
	protected int refreshType;
	final int BG_COLOR = Color.WHITE;
	/**
	 * A selector of color 0 is fully transparent, so pressed rows get no highlight.
	 */
	final int SELECT_COLOR = 0;
	final int REFRESH_BACKGROUND_COLOR = 0xFFEDEDED;
	protected TListView listView;
	protected PullToRefreshFeature pullToRefreshFeature;
	/**
	 * True from refresh until a network response or an error arrives; loadNextPage returns early
	 * while it is set.
	 */
	protected boolean refreshing = false;
	private boolean refreshCompleted = false;
	/**
	 * Set by loadNextPage and cleared by a network response or an error while refreshType is 0; it
	 * blocks further page loads and makes refresh wait.
	 */
	private boolean isLoadNext = false;
	/**
	 * Set when refresh is called while a next page is pending; the refresh then runs once that
	 * page's network response or error has come back.
	 */
	private boolean refreshAfterLoadNext = false;
	/**
	 * Whether the most recently received response came from cache.
	 */
	private boolean isCacheData;

	/**
	 * Turned off by onLoadFinish and back on by refresh, so page loads stop after the feed ends
	 * until the next refresh.
	 */
	private boolean enableLoadNext = true;
	/**
	 * True only during the refresh call made by a pull gesture, so refresh does not ask for the
	 * down-refreshing state the gesture already shows.
	 */
	private boolean pullDownRefresh = false;

	protected FeedsAdapter adapter;

	/**
	 * Footer changes and the waiting refresh are posted here, so they run after the current
	 * callback returns.
	 */
	private Handler mHandler = new Handler();

	private View bottomView;

	protected SmoothScrollFeature smoothScrollFeature;

	/**
	 * Observers are told when the feed ends, and about each response and each failure before this
	 * controller handles it.
	 */
	public static interface ListViewControllerCallback {
		void onListLoaded(FeedsViewControler listviewCtrl);

		void onListReceived(FeedsViewControler listviewCtrl, String apiName,
				TBResponse response);

		void onListFailed(FeedsViewControler listviewCtrl, String apiName,
				TBResponse response);
	}

	private ListViewControllerCallback listViewControllerCallback;

	private BaseViewController emptyViewController;
	private BaseViewController errorViewController;
	private FeedsViewControllerParam feedsViewControllerParam;

	public FeedsViewControler(BasicFragment nextHost,
			FeedsViewControllerParam feedsViewControllerParam, View container) {
		super(nextHost, feedsViewControllerParam, container);
		this.init(feedsViewControllerParam);
	}

	public FeedsViewControler(BaseViewController parent, Context ctx,
			FeedsViewControllerParam feedsViewControllerParam, View container) {
		super(parent, ctx, feedsViewControllerParam, container);
		this.init(feedsViewControllerParam);
		this.feedsViewControllerParam = feedsViewControllerParam;
	}

	/**
	 * The field must be set before initView, which reads it.
	 */
	private void init(FeedsViewControllerParam feedsViewControllerParam) {
		this.feedsViewControllerParam = feedsViewControllerParam;
		initView();
	}

	/**
	 * Latest parsed response; it is passed along with each fetch and checked afterwards for an
	 * empty card list.
	 */
	public FetchParams protocol;

	private FeedsPageParam feedsPageParam = new FeedsPageParam();

	public void setFeedsParam(FeedsPageParam feedsPageParam) {
		this.feedsPageParam = feedsPageParam;
	}

	public FeedsPageParam getFeedsPageParam() {
		return this.feedsPageParam;
	}

	private AbsListView.OnScrollListener mListViewScrollListener;

	public void setListViewScrollListener(AbsListView.OnScrollListener listener) {
		mListViewScrollListener = listener;
	}

	/**
	 * mView must be a TListView, otherwise the cast throws. The steps run in a fixed order:
	 * pull-to-refresh settings, a subclass hook, the pull-up feature, smooth scrolling, a second
	 * hook, and finally the adapter.
	 */
	protected void initView() {
		Logger.logDebug("mosaic", "FeedsViewControler initView");
		listView = (TListView) mView;
		listView.setSelector(new ColorDrawable(SELECT_COLOR));
		pullToRefreshFeature = new PullToRefreshFeature(mContext);
		pullToRefreshFeature.setOnPullToRefreshListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setBackgroundColor(BG_COLOR);
		pullToRefreshFeature
				.setDownRefreshBackgroundColor(REFRESH_BACKGROUND_COLOR);
		if (!feedsViewControllerParam.isDisablePullDownRefresh()) {
			pullToRefreshFeature.enablePullDownToRefresh(true);
		} else {
			listView.addHeaderView(new View(mContext));
		}

		initBeforeAddPullToRefreshFeature(pullToRefreshFeature);
		// Subclasses that return false can call setupPullUpFeature later; mHasSetupPullUpFeature
		// keeps it to a single run.
		if (setupPullUpFeatureWhenInit()) {
			setupPullUpFeature();
		}

		smoothScrollFeature = new SmoothScrollFeature();
		listView.addFeature(smoothScrollFeature);

		initBeforeSetAdapter();
		adapter = createListAdapter();
		setAdapter(adapter);
	}

	protected boolean setupPullUpFeatureWhenInit() {
		return true;
	}

	protected FeedsAdapter createListAdapter() {
		return new FeedsAdapter(this);
	}

	protected void initBeforeAddPullToRefreshFeature(
			PullToRefreshFeature pullToRefreshFeature) {
	}

	protected void initBeforeSetAdapter() {
	}

	private boolean mHasSetupPullUpFeature = false;

	protected void setupPullUpFeature() {
		if (mHasSetupPullUpFeature) {
			return;
		}

		mHasSetupPullUpFeature = true;
		// With next pages disabled, the feature is still added to the list, carrying only the
		// pull-down settings made in initView.
		if (!feedsViewControllerParam.isDisableLoadNextPage()) {
			pullToRefreshFeature.enablePullUpToRefresh(true);
			pullToRefreshFeature.setPullUpToRefreshAuto(true);//设置是否允许在滚动到底部时自动上拉刷新
			// forward scroll events to the external scroll listener
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (null != mListViewScrollListener) {
						mListViewScrollListener.onScrollStateChanged(view, scrollState);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (null != mListViewScrollListener) {
						mListViewScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				}
			});
		}
		listView.addFeature(pullToRefreshFeature);
	}

	protected void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/**
	 * Built once and cached. The empty-page settings are copied into a new param. If a class is
	 * given, its (BaseViewController, Context, TBViewControllerParam) constructor is called by
	 * reflection; a missing class or any exception falls back to EmptyPageViewController.
	 */
	public BaseViewController getEmptyViewController() {
		if (emptyViewController == null) {
			TBViewControllerParam viewControllerParam = new TBViewControllerParam();
			viewControllerParam.emptyImg = feedsViewControllerParam.emptyImg;
			viewControllerParam.emptyTipText1 = feedsViewControllerParam.emptyTipText1;
			viewControllerParam.emptyTipText2 = feedsViewControllerParam.emptyTipText2;
			viewControllerParam.emptyViewControllerClass = feedsViewControllerParam.emptyViewControllerClass;

			try {
				if (viewControllerParam.emptyViewControllerClass != null) {
					Class<?>[] argType = new Class<?>[] {
							BaseViewController.class, Context.class,
							TBViewControllerParam.class };

					Constructor<?> constructor = viewControllerParam.emptyViewControllerClass
							.getConstructor(argType);
					emptyViewController = ((BaseViewController) constructor
							.newInstance(this, mContext, viewControllerParam));
				}
			} catch (Exception e) {
			}

			if (emptyViewController == null) {
				emptyViewController = new EmptyPageViewController(this,
						mContext, viewControllerParam);
			}
		}
		return emptyViewController;
	}

	public BaseViewController getErrorViewController() {
		if (errorViewController == null) {
			errorViewController = new ErrorPageViewController(this, mContext,
					new TBViewControllerParam());
		}
		return errorViewController;
	}

	@Override
	public void onPullDownToRefresh() {
		Logger.logDebug("mosaic", "FeedsViewControler onPullDownToRefresh");
		pullDownRefresh = true;
		refresh();
		pullDownRefresh = false;
		// Counts pull gestures, including those whose refresh returned early.
		mRefreshCount++;
	}

	@Override
	public void onPullUpToRefresh() {
		loadNextPage();
	}

	public void enablePullDownToRefresh(boolean enable) {
		pullToRefreshFeature.enablePullDownToRefresh(enable);
	}

	public void enablePullUpToRefresh(boolean enable) {
		pullToRefreshFeature.enablePullUpToRefresh(enable);
	}

	public void setIsDownRefreshing() {
		pullToRefreshFeature.setIsDownRefreshing();
	}

	public void setIsUpRefreshing() {
		pullToRefreshFeature.setIsUpRefreshing();
	}

	public void setUpRefreshFinish(boolean complete) {
		pullToRefreshFeature.setUpRefreshFinish(complete);
	}

	public void enableLoadNext(boolean enable) {
		enableLoadNext = enable;
	}

	public void loadNextPage() {
		// Returns without fetching while a page is pending, after the feed has ended, or during a
		// refresh.
		if (isLoadNext || !enableLoadNext || refreshing) {
			return;
		}
		isLoadNext = true;
		Logger.logDebug("mosaic", "FeedsViewControler loadNextPage");

		// Set before the fetch so its responses are treated as an appended page.
		refreshType = 0;
		onLoadNextPage();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void refresh() {
		Logger.logDebug("mosaic", "FeedsViewControler refresh");
		TimeHelper.start("ListViewController refresh");
		// A second refresh while one is running is dropped. TimeHelper.start has already been
		// called by then. A refresh while a next page is pending waits for that page, so the
		// page's late response is not taken for the refresh result.
		if (refreshing == true) {
			return;
		}
		if (isLoadNext) {
			refreshAfterLoadNext = true;
			return;
		}

		// Resets the pull-up finished state that onLoadFinish set.
		pullToRefreshFeature.setUpRefreshFinish(false); // restore up refresher
		refreshing = true;
		refreshType = 1;

		refreshCompleted = false;
		// Refreshes not started by a gesture show the pull-down spinner when the param asks for
		// it.
		if (!pullDownRefresh && feedsViewControllerParam.isPullDownWhenRefresh()) {
			setIsDownRefreshing();
		}

		// Paging is allowed again, and any empty, error or bottom footer is removed before the
		// fetch starts.
		isLoadNext = false;
		enableLoadNext = true;
		removeAddationView();

		onRefresh();
	}

	protected void onLoadNextPage() {

		// The second argument matches refreshType: 0 for a next page here, 1 for a refresh in
		// onRefresh.
		FetcherRegistry.fetch(this.feedsPageParam.pageName, 0,
				this.feedsPageParam.requestContext, this.protocol, this);

	}

	protected void onRefresh() {
		FetcherRegistry.fetch(this.feedsPageParam.pageName, 1,
				this.feedsPageParam.requestContext, this.protocol, this);
	}

	protected boolean isShowEmptyErrorPage() {
		// Placeholders are shown only when the adapter holds no items.
		return adapter.getCount() == 0;
	}

	protected void showEmptyPage() {
		mHandler.post(showEmptyRunnable);
	}

	/**
	 * Runs on the handler, so the list's measured height is read at that time. The placeholder
	 * takes that full height; for example, an 800 px list gives an 800 px empty page. Other
	 * footers are removed first, so only one placeholder shows.
	 */
	private Runnable showEmptyRunnable = new Runnable() {

		public void run() {
			if (getEmptyViewController() != null
					&& getEmptyViewController().getView() != null) {
				removeAddationView();
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, listView.getMeasuredHeight());
				getEmptyViewController().getView().setLayoutParams(params);
				listView.addFooterView(getEmptyViewController().getView());
			}
		}
	};

	protected void showErrorPage() {
		mHandler.post(showErrorRunnable);
	}

	private Runnable showErrorRunnable = new Runnable() {

		public void run() {
			if (getErrorViewController() != null
					&& getErrorViewController().getView() != null) {
				removeAddationView();
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, listView.getMeasuredHeight());
				errorViewController.getView().setLayoutParams(params);
				listView.addFooterView(getErrorViewController().getView());
			}
		}
	};

	/**
	 * Each removal has no effect when that view is not currently a footer.
	 */
	protected void removeAddationView() {
		if (emptyViewController != null && emptyViewController.getView() != null) {
			listView.removeFooterView(emptyViewController.getView());
		}
		if (errorViewController != null && errorViewController.getView() != null) {
			listView.removeFooterView(errorViewController.getView());
		}
		if (bottomView != null) {
			listView.removeFooterView(bottomView);
		}
	}

	/**
	 * 1: refresh<br>
	 * 0: load next page
	 */
	public int getRefreshType() {
		return refreshType;
	}

	private int mRefreshCount = 0;

	// end of load
	protected void onLoadFinish() {
		if (listViewControllerCallback != null)
			listViewControllerCallback.onListLoaded(this);

		enableLoadNext = false; // protection for fetching all after no more
		pullToRefreshFeature.setUpRefreshFinish(true);

		if (adapter.getCount() > 0) {
			// Removing bottomView before adding it keeps a single copy, placed last.
			if (bottomView != null) {
				listView.removeFooterView(bottomView);
				listView.addFooterView(bottomView);
			}
		} else {
			if (bottomView != null) {
				listView.removeFooterView(bottomView);
			}
		}
	}

	/**
	 * The getter only builds a controller when the field is null, so a controller set here is used
	 * as given; it is also registered as a child.
	 */
	public void setEmptyPageViewController(BaseViewController viewController) {
		emptyViewController = viewController;
		this.addViewController(emptyViewController);
	}

	public void setErrorPageViewController(BaseViewController viewController) {
		this.errorViewController = viewController;
		this.addViewController(errorViewController);
	}

	@Override
	public void onStartRequest(String api, Map<String, Object> params) {

		Logger.logDebug("mosaic", "FeedsViewControler send request");
	}

	@Override
	public void onAfterRequest(String api, Map<String, Object> props) {
		if (isListRequest(api)) {
			TimeHelper.mark("request");
		}
	}

	@Override
	public void onDataReceived(String api, TBResponse response) {
		Logger.logDebug("mosaic", "FeedsViewControler onDataReceived " + api);
		if (listViewControllerCallback != null) {
			listViewControllerCallback.onListReceived(this, api, response);
		}

		if (isListRequest(api) && !response.cacheData) {
			TimeHelper.stop("request");
		}
		isCacheData = response.cacheData;
		// Runs before the flags are cleared, so an overriding subclass still sees refreshing or
		// isLoadNext as set.
		doDataReceived(api, response);
		// Cache responses stop here, leaving the flags and the spinner as they are. For example, a
		// refresh that gets a cache hit and then a network reply replaces the cards twice but
		// clears refreshing only on the second.
		if (!response.cacheData) {
			pullToRefreshFeature.onPullRefreshComplete();
			refreshing = false;
			if (refreshType == 1) {
				refreshCompleted = true;
			}
			if (refreshType == 0) {
				isLoadNext = false;
			}
			// After a network response, a parsed payload with null or zero cards ends the feed; a
			// null protocol skips this check.
			if (null != this.protocol) { 
				ArrayList<CardData> cards = this.protocol.getCards();
				if (cards == null || cards.size() == 0)
				{
					onLoadFinish();
				}
			}
			postWaitingRefresh();
		}
	}

	/**
	 * Posts the refresh that waited for a next page, so it starts after the page's handling,
	 * including a subclass's, has finished.
	 */
	private void postWaitingRefresh() {
		// For example, a refresh deferred during a page load is posted once that page's network
		// reply clears isLoadNext.
		if (refreshAfterLoadNext && !isLoadNext) {
			refreshAfterLoadNext = false;
			mHandler.post(waitingRefreshRunnable);
		}
	}

	private Runnable waitingRefreshRunnable = new Runnable() {

		public void run() {
			refresh();
		}
	};

	public void resetData(List<CardData> cards) {
		// A null card list leaves the adapter as it is.
		if (adapter != null && cards != null) {
			adapter.clear();
			adapter.add(cards);
		}
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Subclasses can narrow which APIs are timed; here every API counts.
	 */
	protected boolean isListRequest(String api) {
		return true;
	}

	protected void doDataReceived(String api, TBResponse response) {
		// The bytes are decoded with the platform's default charset, and protocol is replaced for
		// cache responses too.
		FetchParams fcParams = FetchParams.parse(new String(
				response.byteData));
		this.protocol = fcParams;
		ArrayList<CardData> pluginParserCards = null;			
		
		if (null != this.protocol)
		{
			pluginParserCards = this.protocol.getCards();
		}
		
		// From cache, a refresh replaces the cards and a next page is ignored. Footers are removed
		// only when items exist, and no empty page is shown, so a cache miss does not flash one.
		if (response.cacheData) { // cache data for this

			if (refreshType == 1) {
				adapter.clear();
				adapter.add(pluginParserCards);
			}
			if (!isShowEmptyErrorPage()) {
				removeAddationView();
			}
		} else {

			// On the network path a refresh replaces the cards and a next page appends them; a
			// null list after a refresh leaves the adapter empty, which then shows the empty page.
			if (refreshType == 1) {
				adapter.clear();
				if (pluginParserCards != null) {
					adapter.add(pluginParserCards);
				}
			} else {
				if (refreshType == 0) {
					if (pluginParserCards != null) {
						adapter.add(pluginParserCards);
					}
				}
			}
			if (isShowEmptyErrorPage()) {
				showEmptyPage(); // empty page for no data
			}
		}
	}

	@Override
	public void onError(String api, TBResponse response) {
		Logger.logDebug("mosaic", "FeedsViewControler onError " + api);
		if (listViewControllerCallback != null) {
			listViewControllerCallback.onListFailed(this, api, response);
		}

		pullToRefreshFeature.onPullRefreshComplete();

		refreshing = false;
		if (refreshType == 1) {
			refreshCompleted = true;
		}
		if (refreshType == 0) {
			isLoadNext = false;
		}

		onLoadFinish();
		doError(api, response);
		postWaitingRefresh();
	}

	protected void doError(String api, TBResponse response) {
		// With items already shown, the list stays as it is. The error details are only filled in
		// when the response carries a network response and the controller is an
		// ErrorPageViewController.
		if (isShowEmptyErrorPage()) {
			if (response != null && response.getMtopResponse() != null) {
				MtopResponse mtopResponse = response.getMtopResponse();
				Error error = Error.Factory.fromMtopResponse(
						mtopResponse.getResponseCode(),
						mtopResponse.getMappingCode(),
						mtopResponse.getRetCode(), mtopResponse.getRetMsg());
				errorViewController = getErrorViewController();
				if (errorViewController != null
						&& errorViewController instanceof ErrorPageViewController) {
					((ErrorPageViewController) errorViewController)
							.setError(error);
				}
			}
			showErrorPage();
		}
	}

	@Override
	public boolean handleEvent(Event evt, Object ctx) {
		return false;
	}

	protected View getPullToRefreshCustomView() {
		// your custom view for downRefresher
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops posted work so nothing touches the list after destroy.
		mHandler.removeCallbacks(showEmptyRunnable);
		mHandler.removeCallbacks(showErrorRunnable);
		mHandler.removeCallbacks(waitingRefreshRunnable);
	}

	public void jumpTo(final int position) {
		listView.requestFocusFromTouch();
		// Jumps straight to the position, while scrollTo animates.
		listView.setSelection(position);
		listView.requestFocus();
	}

	public void scrollTo(final int position) {
		listView.smoothScrollToPosition(position);
	}

	public void smoothScrollBy(int distance, int duration) {
		listView.smoothScrollBy(distance, duration);
	}

	public void setBottomView(View bottomView) {
		// Only stored here; onLoadFinish attaches it when the list has items.
		this.bottomView = bottomView;
		
	}

	public void setBottomView(int bottomViewResId){
		this.setBottomView(View.inflate(mContext, bottomViewResId, null));
	}
	
	public boolean isCacheData() {
		return isCacheData;
	}

	public boolean isRefresh() {
		// These report the latest request type, not whether that request is still running.
		return refreshType == 1;
	}

	public boolean isLoadNextPage() {
		return refreshType == 0;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoadNext() {
		return isLoadNext;
	}
	
	public FeedsAdapter getAdapter() {
		return adapter;
	}

	public void setListViewControllerCallback(
			ListViewControllerCallback listViewControllerCallback) {
		this.listViewControllerCallback = listViewControllerCallback;
	}

	public void clear() {
		adapter.clear();
	}

}

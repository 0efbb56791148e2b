/*
 * Runs a paged review list on top of the feeds framework. The page number and filter values live
 * in the request Bundle of the feeds page param, and each response is turned into card data for
 * the adapter and stored in a per-filter cache in rateBundleDataHashMap. Once the last page has
 * loaded and the garden card flag is on, it requests garden data or reuses the stored result. That
 * data goes through updateEmptyViewListener, which either shows the empty page or sets a garden
 * bottom view before finishing the load. Card events open an image or video pager, show a dislike
 * popup, or update interaction info inside the cache. Scroll state changes are passed to
 * registered callbacks and to the shared video controller.
 */
package com.taobao.detail.rate;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.taobao.detail.rate.engine.RateItemBuilder;
import com.taobao.detail.rate.model.RateRequestContext;
import com.taobao.detail.rate.model.albumEntry.AlbumEntryRequest;
import com.taobao.detail.rate.model.interact.RateDislikeAddRequest;
import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;
import com.taobao.detail.rate.model.itemrates.entity.RateBundleData;
import com.taobao.detail.rate.model.itemrates.entity.RateDetailInfo;
import com.taobao.detail.rate.model.itemrates.request.RateGardenRequest;
import com.taobao.detail.rate.model.itemrates.response.RateGardenResponseData;
import com.taobao.detail.rate.model.itemrates.response.RateItemsResponse;
import com.taobao.detail.rate.model.itemrates.response.RateItemsResponseData;
import com.taobao.detail.rate.model.service.RateServiceImpl;
import com.taobao.detail.rate.util.LoginUtils;
import com.taobao.detail.rate.view.RateEmptyController;
import com.taobao.detail.rate.view.adapter.RateFeedsAdapter;
import com.taobao.detail.rate.widget.RateGardenContainer;
import com.taobao.mosaic.feeds.FeedsAdapter;
import com.taobao.mosaic.feeds.fragment.BasicFragment;
import com.taobao.mosaic.feeds.param.FeedsPageParam;
import com.taobao.mosaic.feeds.param.FeedsViewControllerParam;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.mosaic.feeds.viewcontroller.FeedsViewControler;
import com.taobao.mosaic.fetcher.TBResponse;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

import app.bravevel.CardData;
import app.bravevel.Event;
import app.bravevel.FetchParams;
import app.bravevel.RateInteractEvent;
import app.bravevel.RateUselessEvent;

/**
 * Both constructors register this instance as its own list scroll listener, so
 * onScrollStateChanged and onScroll receive the list's scroll events.
 */
public class RateFeedsViewController extends FeedsViewControler implements AbsListView.OnScrollListener {

    /**
     * Upper bound on the TAG_ALL cache entry's rateList size for the album entry cards to be
     * appended in setAllTag.
     */
    public static final int MAX_PAGE_SIZE   = 10;

    private BasicFragment   basicFragment;

    private Context mContext;

    /**
     * When true, the next onDataReceived skips the normal pipeline and appends the raw response
     * directly. It is cleared after that one response or on error.
     */
    private boolean isDoubleLoading         = false;

    /**
     * Compared against the current page number to decide whether the last page is reached. It is
     * updated from an all-digit totalPage in the response, or from a "totalPage" Bundle string
     * during pull-up.
     */
    private int totalPage                   = 1;

    private int mPageNo                     = 1;

    /**
     * Set from the "gardenCard" config value; Boolean.valueOf yields true only for "true" in any
     * letter case.
     */
    private boolean isShowGardenCard        = false;
    /**
     * The popup and its content view are created together on first use in openPopWindow and reused
     * afterwards.
     */
    private PopupWindow popWindow;
    private View viewContainer;

    private int lastElementViewId   = R.layout.rate_list_last_element;

    private FeedsViewControler.ListViewControllerCallback controllerCallback;


    /**
     * Network callback for the garden request. On either error path it hides the progress and, if
     * the last page was reached, finishes the load so the list footer still appears. On success it
     * forwards the parsed data, the raw data JSON and the request context to
     * updateEmptyViewListener.
     */
    private IRemoteBaseListener mGardenRequestListener = new IRemoteBaseListener() {

        @Override
        public void onError(int requestType, MtopResponse response, Object requestContext) {
            basicFragment.hideProgress();
            if (isNeedDisplayBottom) {
                onLoadFinish();
            }
        }

        @Override
        public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
            if (updateEmptyViewListener != null && null != outDo) {
                response.getDataJsonObject();
                // The request context is passed through unchanged so the listener can read the TAG
                // that sendGardenRequest put into it.
                updateEmptyViewListener.onGardenDataReceived((RateGardenResponseData) outDo.getData(),
                        response.getDataJsonObject(), requestContext);
            }
            basicFragment.hideProgress();
        }

        @Override
        public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
            basicFragment.hideProgress();
            if (isNeedDisplayBottom) {
                onLoadFinish();
            }
        }
    };

    /**
     * Set through setAllTag. It gates the garden network request, the garden bottom view and the
     * album entry request.
     */
    private boolean isAllTag                = false;

    /**
     * Reset to false at the start of each parsed response and set to true once mPageNo >=
     * totalPage. The same value is stored as hasMore in the cache entries.
     */
    private boolean isNeedDisplayBottom     = false;

    /**
     * These three fields are written by sendGardenRequest and read by updateEmptyViewListener, so
     * the listener knows which mode and which Bundle the request belongs to.
     */
    private boolean isShowEmptyView;
    private FeedsPageParam currentStateInfo;
    private RateEmptyController emptyViewController;

    private View gardenView;

    /**
     * Stores the garden data and JSON so later sendGardenRequest calls can replay them without a
     * request. With isShowEmptyView set, both branches that handle it set the garden link when
     * there are at least 5 contents and a total count of at least 10, then show the empty page.
     * For example, 4 contents still show the empty page but without a link. Without the empty
     * view, on the last page it renders the garden bottom view and finishes the load 50 ms later.
     */
    private GardenDataListener updateEmptyViewListener = new GardenDataListener() {

        @Override
        public void onGardenDataReceived(RateGardenResponseData rateGardenResponseData, JSONObject ret, Object requestObj) {
            if (rateGardenResponseData != null) {
            	RateFeedsViewController.this.rateGardenResponseData = rateGardenResponseData;
                rateGardenJson = ret;
                if (currentStateInfo != null && requestObj != null) {
                    Bundle bundle = (Bundle) currentStateInfo.requestContext;
                    // The TAG from the request params is compared with the TAG that
                    // sendGardenRequest also wrote into the current Bundle.
                    String tag = (String) ((RateRequestContext) requestObj).getParams().get("TAG");
                    String currentTag = bundle.getString("TAG");
                    if (!TextUtils.isEmpty(currentTag)
                            && currentTag.equals(tag)
                            && isShowEmptyView) {
                    	if (RateFeedsViewController.this.rateGardenResponseData != null && RateFeedsViewController.this.rateGardenResponseData.getContents() != null
                    			&& RateFeedsViewController.this.rateGardenResponseData.getContents().size() >= 5
                    			&& RateFeedsViewController.this.rateGardenResponseData.getTotalCount() >= 10) {
                    		getEmptyViewController().setGardenLink(RateFeedsViewController.this.rateGardenResponseData.getLink());
                    	}
                        showEmptyPage();
                    } else if (!isShowEmptyView){
                        if (isNeedDisplayBottom) {
                            if (ret != null) {
                                displayGardenView(ret);
                            }
                            // The handler is null after onDestroy, which skips the delayed finish.
                            // Otherwise onLoadFinish runs on the main thread 50 ms after the
                            // bottom view is set.
                            if (handler != null) {
                                handler.postDelayed(delayLoadFinishRunnable, 50);
                            }
                        }
                    } else {
                    	if (RateFeedsViewController.this.rateGardenResponseData != null && RateFeedsViewController.this.rateGardenResponseData.getContents() != null
                    			&& RateFeedsViewController.this.rateGardenResponseData.getContents().size() >= 5
                    			&& RateFeedsViewController.this.rateGardenResponseData.getTotalCount() >= 10) {
                    		getEmptyViewController().setGardenLink(RateFeedsViewController.this.rateGardenResponseData.getLink());
                    	}
                    	showEmptyPage();
                    }
                } else {
                    // Without a page state or request context, the garden data is kept for later
                    // but only the load is finished.
                    if (isNeedDisplayBottom) {
                        onLoadFinish();
                    }
                }
            } else {
                if (isNeedDisplayBottom) {
                    onLoadFinish();
                }
            }

        }
    };
    /**
     * Bound to the main looper, so delayLoadFinishRunnable runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable delayLoadFinishRunnable = new Runnable() {

        @Override
        public void run() {
            onLoadFinish();
        }
    };

    /**
     * Read from the "album_entrance_open" config. setAllTag clears it when it sends the request,
     * so the album entry is requested at most once per controller.
     */
    private boolean isRequstAlbumEntry = false;
    /**
     * Holds the last album entry response whose "show" flag was true.
     */
    private JSONObject albumEntryJson  = null;
    private boolean isAddedAlbumEntryJson = false;

    /**
     * Refreshed from getFeedsPageParam in several methods. Its requestContext Bundle is changed in
     * place, for example pageNo and TAG.
     */
    private FeedsPageParam ratefeedsPageParam;
    private JSONObject rateGardenJson;
    private RateGardenRequest rateGardenRequest;

	/**
	 * Once non-null, sendGardenRequest hands this value and rateGardenJson straight to its
	 * listener instead of sending a network request.
	 */
	private RateGardenResponseData rateGardenResponseData;

    /**
     * Holds the raw response text only while controllerCallback.onListReceived runs in
     * double-loading mode, and is null at all other times.
     */
    public String feedJsonResponse;

    /**
     * Cache of reviews and cards per filter, keyed by the skuVids string followed by the tag.
     * handleEvent places this same map object into RateDisplayApplication for the pager. onDestroy
     * clears it and sets it to null.
     */
    private HashMap<String, RateBundleData> rateBundleDataHashMap = new HashMap<String, RateBundleData>();

    public RateFeedsViewController(BasicFragment basicFragment , BaseViewController presenter, Context context, FeedsViewControllerParam feedsViewControllerParam,
            View rootView){
        super(presenter, context, feedsViewControllerParam, rootView);
        this.mContext = context;
        String isShowGardenCardConfig = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "gardenCard", "false");
        if (!TextUtils.isEmpty(isShowGardenCardConfig)) {
        	isShowGardenCard = Boolean.valueOf(isShowGardenCardConfig);
        }
        String isRequest = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "album_entrance_open", "false");
        // Only the string "true", ignoring case, enables the album entry request.
        isRequstAlbumEntry = isRequest.equalsIgnoreCase("true") ? true : false;

        this.basicFragment = basicFragment;
        setListViewScrollListener(this);
    }

    /**
     * This constructor leaves basicFragment unset, so getFragment returns null for controllers
     * built with it.
     */
    public RateFeedsViewController(BaseViewController presenter, Context context, FeedsViewControllerParam feedsViewControllerParam,
            View rootView){
        super(presenter, context, feedsViewControllerParam, rootView);
        this.mContext = context;
        String isShowGardenCardConfig = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "gardenCard", "false");
        if (!TextUtils.isEmpty(isShowGardenCardConfig)) {
        	isShowGardenCard = Boolean.valueOf(isShowGardenCardConfig);
        }
        String isRequest = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "album_entrance_open", "false");
        isRequstAlbumEntry = isRequest.equalsIgnoreCase("true") ? true : false;
        setListViewScrollListener(this);
    }

    @Override
    public BasicFragment getFragment() {
        return basicFragment;
    }

    public void setDoubleLoading(boolean doubleLoading) {
        this.isDoubleLoading = doubleLoading;
    }

    public boolean isDoubleLoading() {
        return isDoubleLoading;

    }
    public void setControllerCallback(FeedsViewControler.ListViewControllerCallback callback) {
        controllerCallback = callback;
    }
    /**
     * refreshType 1 makes doDataReceived replace the adapter contents and pass cleanOld=true to
     * the cache.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshType = 1;
        if(getFragment()!=null)
            getFragment().showProgress();

    }

    /**
     * Computes the next page and sends it. For example, pageNo "2" with totalPage 5 sends pageNo
     * "3". With pageNo "5" and totalPage 5 it only finishes the load and sends nothing. A
     * non-numeric pageNo is caught and sent again unchanged.
     */
    @Override
    public void onPullUpToRefresh(){
        ratefeedsPageParam = getFeedsPageParam();
        Bundle rateFeedsBundle = (Bundle) ratefeedsPageParam.requestContext;
        // These keys are removed from the shared Bundle so the next-page request is built without
        // them.
        if(rateFeedsBundle.containsKey("invokeSource")){
            rateFeedsBundle.remove("invokeSource");
        }
        if(rateFeedsBundle.containsKey("feedId")){
            rateFeedsBundle.remove("feedId");
        }
        String pageNo = rateFeedsBundle.getString("pageNo", "1");
        if(rateFeedsBundle.containsKey("totalPage")){
            totalPage = Integer.valueOf(rateFeedsBundle.getString("totalPage"));
        }
        if (!TextUtils.isEmpty(pageNo)) {
            try {
                int currentPageNo = Integer.valueOf(pageNo);
                if (currentPageNo >= totalPage) {
                    onLoadFinish();
                    return;
                } else {
                    mPageNo = currentPageNo + 1;

                    pageNo = String.valueOf(mPageNo);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        // Written back into the same Bundle that getFeedsPageParam returned before the param is
        // set again for the request.
        rateFeedsBundle.putString("pageNo", pageNo);

        setFeedsParam(ratefeedsPageParam);
        removeAddationView();
        super.onPullUpToRefresh();
    }

    /**
     * Clearing the flag here means a failed double load does not divert the next normal response.
     */
    @Override
    public void onError(String url, TBResponse response) {
        super.onError(url, response);
        isDoubleLoading = false;
    }

    /**
     * In double-loading mode the response bypasses super.onDataReceived. The raw text is exposed
     * through feedJsonResponse during the callback, and the parsed cards are appended to the
     * adapter.
     */
    @Override
    public void onDataReceived(String url, TBResponse response) {
        if (!isDoubleLoading) {
            super.onDataReceived(url, response);
            // Without the garden card the footer is finished right away. With it, the garden
            // request path in doDataReceived finishes the load instead.
            if(isNeedDisplayBottom && !isShowGardenCard) {
                onLoadFinish();
            }
        } else {
            isDoubleLoading = false;
            // The byte data is decoded with the platform default charset.
            String cacheFeedData = new String(response.byteData);
            if (null != controllerCallback) {
                feedJsonResponse = cacheFeedData;
                controllerCallback.onListReceived(this, url, response);
                feedJsonResponse = null;
            }
            loadDataImmediate(true, cacheFeedData);
        }
    }
    /**
     * Re-enables paging, clears the pull-up finished state and removes the extra footer view,
     * which undoes what reaching the last page sets.
     */
    public void initLoadStatus() {
        enableLoadNext(true);
        pullToRefreshFeature.setUpRefreshFinish(false);
        removeAddationView();
    }

    @Override
    public void onLoadFinish(){
        super.onLoadFinish();
    }

    @Override
    protected void removeAddationView() {
        super.removeAddationView();
    }

    /**
     * Creates the empty-page controller lazily on the first call and returns the same instance
     * afterwards.
     */
    @Override
    public RateEmptyController getEmptyViewController() {
        if (emptyViewController == null && emptyViewController == null){
            emptyViewController = new RateEmptyController(this, mContext, null);
        }
        return emptyViewController;
    }

    public int getLastElementViewId(){
        return this.lastElementViewId;
    }

    /**
     * Parses the review list for paging and the card list for display, updates the adapter and the
     * cache, then decides between the empty page, hiding progress, or a garden request. Without a
     * response object it returns before resetting isNeedDisplayBottom. Without an mtop response or
     * data JSON it returns after the paging state is updated but before the adapter changes.
     */
    @Override
    protected void doDataReceived(String url, TBResponse response) {
        // Cleared on every response so a garden reply that comes later is treated as a bottom view
        // unless this response leads to the empty page.
        isShowEmptyView = false;
        if (response == null) {
            return;
        }
        isNeedDisplayBottom =  false;
        List<RateDetailInfo> rateDetailList = null;
        if(response.data != null){
            RateItemsResponseData rateItemsResponseData = ((RateItemsResponse)response.data).getData();
            if (rateItemsResponseData == null) {
                rateDetailList = null ;
            }else{
                if (!TextUtils.isEmpty(rateItemsResponseData.getTotalPage())&&  TextUtils.isDigitsOnly(rateItemsResponseData.getTotalPage())){
                    totalPage = Integer.valueOf(rateItemsResponseData.getTotalPage());
                }
                ratefeedsPageParam = getFeedsPageParam();
                Bundle rateFeedsBundle = (Bundle) ratefeedsPageParam.requestContext;
                // Example: Bundle pageNo "3" with response totalPage "3" marks the last page. It
                // sets isNeedDisplayBottom and turns off further loading.
                String currentPageNo = rateFeedsBundle.getString("pageNo", "1");
                mPageNo = Integer.valueOf(currentPageNo);
                rateDetailList = rateItemsResponseData.getRateList();
                if (mPageNo >= totalPage) {
                    isNeedDisplayBottom = true;
                    enableLoadNext(false);
                }
            }

        }

        MtopResponse mtopResponse = response.getMtopResponse();
        if(mtopResponse == null){
            return;
        }
        JSONObject retObj = mtopResponse.getDataJsonObject();
        if (retObj == null) {
            return;
        }
        ArrayList<CardData> itemList = null;
        // The cards come from the whole data JSON through FetchParams and are kept in the protocol
        // field. They are separate from rateDetailList, which comes from the typed response.
        protocol = FetchParams.parse(String.valueOf(retObj));
        if (protocol != null ) {
            itemList= protocol.getCardList();
        }

        //如果有缓存数据的话， 先处理然后隐藏progress
        if(response.cacheData) {
            if (refreshType == 1) {
                adapter.clear();
                adapter.add(itemList);
                updateListCacheData(itemList, rateDetailList , true);
            }
            if(!isShowEmptyErrorPage()) {
                removeAddationView();
            }
            basicFragment.hideProgress();
        }
        //如果没有缓存数据的话，先处理， 根据分页情况在处理progress
        else {
            // A full refresh clears the adapter even when no cards were parsed. A load-more
            // response, refreshType 0, only appends.
            if (refreshType == 1) {
                adapter.clear();
                if (itemList != null) {
                    adapter.add(itemList);
                    updateListCacheData(itemList, rateDetailList, true);
                }

            } else if(refreshType == 0) {
                if (itemList != null) {
                    adapter.add(itemList);
                    updateListCacheData(itemList, rateDetailList, false);
                }
            }
            // For an empty result with the garden flag on and the all tag selected, the empty page
            // is shown later by updateEmptyViewListener, after garden data is available.
            if(isShowEmptyErrorPage()) {
				if (isShowGardenCard && isAllTag) {
                    sendGardenRequest(true, ratefeedsPageParam, updateEmptyViewListener);
                }else{
                	showEmptyPage();
                }
            } else {
                basicFragment.hideProgress();
            }
        }


        // On the last page of a non-empty list with the garden flag on, garden data is fetched or
        // reused so it can become the bottom view.
        if(!isShowEmptyErrorPage()) {
            if(isNeedDisplayBottom && isShowGardenCard) {
                sendGardenRequest(false, ratefeedsPageParam, updateEmptyViewListener);
            }
        }
    }

    /**
     * Uses the garden layout as the bottom view only when data is present and the all tag is
     * selected. Any exception while finding or filling the container falls back to the plain
     * last-element layout.
     */
    private void displayGardenView(JSONObject data) {
		if (data != null && isAllTag) {
			gardenView = (ViewGroup) View.inflate(mContext, R.layout.rate_list_last_element_garden, null);
			try {
				RateGardenContainer gardenContainer = (RateGardenContainer) gardenView.findViewById(R.id.rate_garden_view_layout);
				gardenContainer.setData(data);
				setBottomView(gardenView);
			} catch (Exception exception) {
				setBottomView(R.layout.rate_list_last_element);
			}
		}else{
			setBottomView(R.layout.rate_list_last_element);
		}
	}

    /**
     * Removes the current extra view and stores the flag. For other tags it sets the plain bottom
     * layout. For the all tag it reuses an already built garden view and, once per controller,
     * requests the album entry.
     */
    public void setAllTag(boolean isAllTag) {
        removeAddationView();
        this.isAllTag = isAllTag;
        if (!isAllTag) {
            setBottomView(R.layout.rate_list_last_element);
        } else {
            if (gardenView != null) {
                setBottomView(gardenView);

            }
            if (isRequstAlbumEntry) {
                isRequstAlbumEntry = false;
                AlbumEntryRequest albumEntryRequest = new AlbumEntryRequest();
                HashMap<String, String> params = new HashMap<String, String>();
                // The fragment must be a RateFeedsFragment for this cast to succeed.
                params.put("itemId", ((RateFeedsFragment) getFragment()).getItemId());
                albumEntryRequest.setParams(params);
                albumEntryRequest.setPageId("30901");
                RateServiceImpl.getInstance().requestDefault(albumEntryRequest, new IRemoteBaseListener() {
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        if (mtopResponse != null) {
                            JSONObject retObj = mtopResponse.getDataJsonObject();
                            // The entry is used only when the response carries "show": true.
                            if (retObj != null && retObj.optBoolean("show", false)) {
                                albumEntryJson = retObj;
                                if (!isAddedAlbumEntryJson) {
                                    JSONObject extraParams = new JSONObject();
                                    try {
                                        // Item, seller and shop ids are copied from the current
                                        // page Bundle. Any exception is caught, so the album entry
                                        // is still built with the keys added before the failure.
                                        Bundle bundle = (Bundle) ratefeedsPageParam.requestContext;
                                        String itemId = bundle.getString("auctionNumId");
                                        String shopId = bundle.getString("shopId");
                                        String sellerId =  bundle.getString("sellerId");
                                        extraParams.put("item_id", itemId);
                                        extraParams.put("seller_id", sellerId);
                                        extraParams.put("shop_id", shopId);
                                        extraParams.put("version", "rate2.0");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    JSONObject albumJson = RateItemBuilder.buildAlbumEntry(albumEntryJson,extraParams);
                                    if (albumJson==null) {
                                        return;
                                    }
                                    FetchParams params = FetchParams.parse(String.valueOf(albumJson));
                                    ArrayList<CardData> cardDataList = null;
                                    if (params != null ) {
                                        cardDataList = params.getCardList();
                                    }
                                    if(cardDataList != null){
                                        // The album cards are added only when a cache entry keyed
                                        // exactly "TAG_ALL" exists, which means no skuVids were
                                        // set, and its rateList holds at most MAX_PAGE_SIZE
                                        // reviews. The cards go to both the adapter and that
                                        // entry.
                                        if (rateBundleDataHashMap != null && rateBundleDataHashMap.containsKey("TAG_ALL")) {
                                            RateBundleData rateBundleData = rateBundleDataHashMap.get("TAG_ALL");
                                            if (rateBundleData != null && rateBundleData.rateList.size() <= MAX_PAGE_SIZE) {
                                                adapter.add(cardDataList);
                                                rateBundleData.items.addAll(cardDataList);
                                                rateBundleDataHashMap.put("TAG_ALL", rateBundleData);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }
                });
            }

        }
    }

    /**
     * Derives a TAG for the request and stores it both in the request params and in the page
     * Bundle. The listener can then read the same TAG from the request context and from
     * currentStateInfo. Stored garden data is replayed synchronously. Otherwise a network request
     * is sent only for the all tag.
     */
    private void sendGardenRequest(boolean isEmptyView, FeedsPageParam stateInfo, final GardenDataListener listener) {
        isShowEmptyView = isEmptyView;
        currentStateInfo = stateInfo;

        HashMap<String, String> requestParams = new HashMap<String, String>();

    	rateGardenRequest = new RateGardenRequest();
        if (stateInfo != null) {
            Bundle bundle = (Bundle) stateInfo.requestContext;
            if (bundle.containsKey("sellerId")) {
                rateGardenRequest.setSellerId(bundle.getString("sellerId"));
            }
            // Precedence is expression, then rateType, then the current time in milliseconds. The
            // time-based value gives a TAG when neither filter is present.
            if (bundle.containsKey("expression")) {
                requestParams.put("TAG", bundle.getString("expression"));
                bundle.putString("TAG", bundle.getString("expression"));
            } else if (bundle.containsKey("rateType")) {
                requestParams.put("TAG", bundle.getString("rateType"));
                bundle.putString("TAG", bundle.getString("rateType"));
            } else {
                String timeStamp = String.valueOf(System.currentTimeMillis());
                requestParams.put("TAG", timeStamp);
                bundle.putString("TAG", timeStamp);
            }
            currentStateInfo.requestContext = bundle;
        }
        RateRequestContext rateRequestContext = new RateRequestContext();
        rateRequestContext.setParams(requestParams);
        if (rateGardenResponseData != null) {
            listener.onGardenDataReceived(rateGardenResponseData , rateGardenJson , rateRequestContext);
        } else {
            rateGardenRequest.setType("1");
            if (isAllTag) {
                RateServiceImpl.getInstance().requestRateGarden(rateGardenRequest, requestParams, mGardenRequestListener);
            } else {
                // No request is sent for a tag other than all, so progress is hidden here and the
                // load is finished if this is the last page.
                basicFragment.hideProgress();
                if (isNeedDisplayBottom) {
                    onLoadFinish();
                }
            }
        }

    }

    /**
     * Merges one page of cards and reviews into the cache entry for the current filter. The key is
     * skuVids plus the tag. rateType overrides expression, orderType "feedbackdate" overrides both
     * as TAG_LASTEST, and no tag gives TAG_ALL. For example, skuVids "a" with expression "x" gives
     * "ax". With no filters at all the key is "TAG_ALL".
     */
    private void updateListCacheData(List<CardData> itemList , List<RateDetailInfo> rateDetailList ,boolean cleanOld) {
        if(itemList ==null) {
            return;
        }
        ratefeedsPageParam = getFeedsPageParam();
        if (ratefeedsPageParam != null) {
            Bundle bundle = (Bundle) ratefeedsPageParam.requestContext;
            if (bundle == null) {
                return ;
            }
            String skuVids = "";
            if (bundle.containsKey("skuVids")) {
                skuVids = bundle.getString("skuVids");
            }
            String key = null;
            if (bundle.containsKey("expression")) {
                key = bundle.getString("expression");
            }
            if (bundle.containsKey("rateType")) {
                key = bundle.getString("rateType");
            }
            if (bundle.containsKey("orderType") && bundle.getString("orderType").equals("feedbackdate")) {
                key = "TAG_LASTEST";
            }

            if(TextUtils.isEmpty(key)) {
                key = "TAG_ALL";
            }
            if (TextUtils.isEmpty(key)) {
                return;
            } else {
                // cache entries are keyed by the selected sku values followed by the tag
                String cacheKey = skuVids + key;

                if (rateBundleDataHashMap.containsKey(cacheKey)) {

                    RateBundleData bundleData = rateBundleDataHashMap.get(cacheKey);
                    if (bundleData != null) {
                        // An existing entry's pageNo follows the Bundle on every merge, defaulting
                        // to "1".
                        bundleData.pageNo = bundle.getString("pageNo", "1");
                        // Rules already in this comment: with cleanOld, both lists are emptied
                        // before the new page is appended.
                        if (cleanOld)  { // 如果是重新加载缓存数据 则需要把之前的数据全部清除, 重新装入
                            if (bundleData != null) {
                                bundleData.rateList.clear();
                                bundleData.items.clear();
                            }
                        }
                        if (rateDetailList != null) {
                            bundleData.rateList.addAll(rateDetailList);
                        }
                        bundleData.items.addAll(itemList);
                        bundleData.hasMore = isNeedDisplayBottom;
                        rateBundleDataHashMap.put(cacheKey, bundleData);
                    }
                } else {
                    // A new entry keeps the passed lists themselves, so later addAll calls on the
                    // entry append to those same list objects.
                    RateBundleData bundleData = new RateBundleData();
                    bundleData.rateList = rateDetailList;
                    bundleData.pageNo = bundle.getString("pageNo");
                    bundleData.totalPage = String.valueOf(totalPage);
                    if (bundle.containsKey("expression")) {
                        bundleData.expression = bundle.getString("expression");
                    }
                    if (bundle.containsKey("rateType")) {
                        bundleData.rateType = bundle.getString("rateType");
                    }
                    bundleData.hasMore = isNeedDisplayBottom;
                    bundleData.items = itemList;
                    bundleData.rateList = rateDetailList;
                    rateBundleDataHashMap.put(cacheKey, bundleData);
                }

            }

        }

    }

    /**
     * Parses the given card JSON and appends all its cards to the adapter without touching the
     * cache.
     */
    public void loadDataImmediate(boolean isCacheData, String dataStr) {
        protocol = FetchParams.parse(dataStr);
        getAdapter().add(protocol.getCardList());
    }

    /**
     * Three event payloads are handled before the event is passed to the parent: a dislike popup,
     * a HashMap that opens the image or video pager, and an interaction update written into the
     * cache. Every path ends in super.handleEvent.
     */
    @Override
    public boolean handleEvent(Event event, final Object object) {
        if (null != object && object instanceof RateUselessEvent) {
            openPopWindow((RateUselessEvent) object);
        } else if(object instanceof HashMap) {
            Intent intent = new Intent(getContext(), RateViewPagerActivity.class);
            Bundle bundle = new Bundle();
            HashMap<String, String> data = (HashMap<String, String>) object;
            if (data == null || !data.containsKey("type")) {
               return super.handleEvent(event, object);
            }
            String targetUrl =  data.get("targetUrl");
            if (TextUtils.isEmpty(targetUrl)) {
                return super.handleEvent(event, object);
            }
            bundle.putString("CurrentUrl", targetUrl);
            if (data.containsKey("positions")) {
                bundle.putString("positions", data.get("positions"));
            }
            bundle.putString("type", data.get("type"));
            if (data.containsKey("cloudVideoUrl")) {
                bundle.putString("cloudVideoUrl", data.get("cloudVideoUrl"));
            }
            if (data.containsKey("videoVoice")) {
                bundle.putString("videoVoice", data.get("videoVoice"));
            }
            if (data.containsKey("videoId")) {
                bundle.putString("videoId", data.get("videoId"));
            }
            FeedsPageParam pageParam = getFeedsPageParam();
            if (pageParam != null && pageParam.requestContext != null) {
                Bundle feedParams = (Bundle) pageParam.requestContext;
                if (feedParams != null) {
                    bundle.putString("auctionNumId", feedParams.getString("auctionNumId"));
                    bundle.putString("hasPic", feedParams.getString("hasPic"));
                    bundle.putString("pageSize", feedParams.getString("pageSize"));
                    bundle.putString("pageNo", feedParams.getString("pageNo"));
                    bundle.putString("shopId", feedParams.getString("shopId"));
                    bundle.putString("sellerId", feedParams.getString("sellerId"));
                    bundle.putString("preseller_id", feedParams.getString("sellerId"));
                    bundle.putString("rate_id", data.get("rate_id"));
                    // A millisecond timestamp is used as the key under which this controller's
                    // cache map is published for the pager activity.
                    String tagId = String.valueOf(System.currentTimeMillis());
                    bundle.putString("tagId", tagId);
                    if (feedParams.containsKey("expression")) {
                        bundle.putString("expression", feedParams.getString("expression"));
                    }
                    if (feedParams.containsKey("rateType")) {
                        bundle.putString("rateType", feedParams.getString("rateType"));
                    }
                    if (feedParams.containsKey("orderType")) {
                        bundle.putString("orderType", feedParams.getString("orderType"));
                    }

                    // "keyword" is set to TAG_ALL only when the feed Bundle has no "expression"
                    // key.
                    if (!feedParams.containsKey("expression") && !feedParams.containsKey("expression")) {
                        bundle.putString("keyword", "TAG_ALL");
                    }
                    if (feedParams.containsKey("skuVids")) {
                        bundle.putString("skuVids", feedParams.getString("skuVids"));
                    }
                    bundle.putString("imagepreview_spm", "a1z0b.11346586");
                    // The map is stored by reference, so changes made here, including the clear in
                    // onDestroy, are visible through that entry.
                    RateDisplayApplication.rateBundleDataHashMap.put(tagId, rateBundleDataHashMap);
                }
            }
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            try {
                // Turns off the activity transition animation. The call is wrapped because
                // getFragment can be null or detached.
                getFragment().getActivity().overridePendingTransition(0,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (object != null && object instanceof RateInteractEvent) {
            RateInteractEvent interActInfo = (RateInteractEvent) object;
            if (interActInfo == null) {
                return super.handleEvent(event, object);
            }
            try {
                String targetId = String.valueOf(interActInfo.getRateId());
                if (TextUtils.isEmpty(targetId)) {
                    return super.handleEvent(event, object);
                }
                InteractInfo interactInfo = interActInfo.getInteractInfo();
                Set<Map.Entry<String, RateBundleData>> entrySet =  rateBundleDataHashMap.entrySet();
                for (Map.Entry<String, RateBundleData> entry : entrySet) {
                    String key = entry.getKey();
                    if (TextUtils.isEmpty(key)) {
                        break;
                    }
                    RateBundleData rateBundleData = entry.getValue();
                    if (rateBundleData != null) {
                        List<RateDetailInfo> rateDetailInfoList = rateBundleData.rateList;
                        for (int i = 0; i < rateDetailInfoList.size(); i++) {
                            RateDetailInfo rateDetailInfo = rateDetailInfoList.get(i);
                            String id = rateDetailInfo.getId();
                            if (!TextUtils.isEmpty(id) && id.equals(targetId)) {
                                rateDetailInfo.setInteractInfo(interactInfo);
                                rateDetailInfoList.set(i, rateDetailInfo);
                                rateBundleData.rateList = rateDetailInfoList;
                                rateBundleDataHashMap.put(key, rateBundleData);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.handleEvent(event, object);
    }

    public HashMap<String, RateBundleData> getRateBundleData() {
        return this.rateBundleDataHashMap;
    }

    @Override
    protected FeedsAdapter createListAdapter() {
        return new RateFeedsAdapter(this);
    }

    /**
     * The popup is inflated once and shown below the tapped item's anchor view, offset 50 pixels
     * horizontally. The click listener is set again on each open so it refers to the current item.
     * The dislike is sent, and the popup dismissed, only when LoginUtils.checkLogin passes.
     */
    private void openPopWindow(final RateUselessEvent itemData) {
        if (popWindow == null || viewContainer == null) {
            viewContainer = LayoutInflater.from(mContext).inflate(R.layout.rate_useless_item_popup, null, false);
            popWindow = new PopupWindow(viewContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popWindow.setTouchable(true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Returning false lets touches continue to the popup's normal handling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popWindow.setBackgroundDrawable(new ColorDrawable(14671839));
        popWindow.showAsDropDown(itemData.getAnchorView(), 50, 0);
        viewContainer.findViewById(R.id.rate_btn_useless).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.checkLogin()) {
                    RateDislikeAddRequest request = new RateDislikeAddRequest();
                    request.setTargetId(itemData.getTargetId());
                    request.setNamespace(2000L);
                    RateServiceImpl.getInstance().sendDislike(request, new HashMap<String, String>());
                    popWindow.dismiss();
                }
            }
        });
    }


    /**
     * Receives garden data, the raw data JSON and the request context. The context is a
     * RateRequestContext whose params carry the TAG.
     */
    public interface GardenDataListener {
        void onGardenDataReceived(RateGardenResponseData rateGardenResponseData, JSONObject ret, Object requestObj);
    }


    /**
     * Releases and removes the scroll callbacks, clears and drops the cache, cancels any pending
     * delayed finish, and destroys the shared video controller. After this, getRateBundleData
     * returns null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListViewScrollCallbacks != null) {
            for (ListScrollCallback callback : mListViewScrollCallbacks) {
                callback.release();
            }
            mListViewScrollCallbacks.clear();
        }
        if (rateBundleDataHashMap != null) {
            rateBundleDataHashMap.clear();
            rateBundleDataHashMap = null;
        }
        if (handler != null) {
            handler.removeCallbacks(delayLoadFinishRunnable);
            handler = null;
        }
        try {
            RateVideoController.getInstance(mContext).destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every scroll state change resets the shared video controller. When scrolling stops, each
     * callback is told the state and whether the network type is "wifi", and then the video
     * controller is stopped.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean isWifi = TextUtils.equals(android.taobao.util.NetworkUtils.getNetworkType(mContext.getApplicationContext()), "wifi");
        RateVideoController.getInstance(mContext).reset();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            for (ListScrollCallback callback : mListViewScrollCallbacks) {
                callback.onScrollSettled(scrollState, isWifi);
            }

            RateVideoController.getInstance(mContext).stop();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (ListScrollCallback callback : mListViewScrollCallbacks) {
        }
    }

    /**
     * Implemented by list items that react to scrolling. release is called from onDestroy, and
     * onScrollSettled is called when the list becomes idle.
     */
    public interface ListScrollCallback {
        void release();

        void onScrollSettled(int scrollState, boolean isWifi);
    }

    /**
     * A HashSet, so adding the same callback instance twice still notifies it only once.
     */
    private Set<ListScrollCallback> mListViewScrollCallbacks = new HashSet<ListScrollCallback>();

    public void addListViewScrollCallback(ListScrollCallback callback) {
        mListViewScrollCallbacks.add(callback);
    }

}

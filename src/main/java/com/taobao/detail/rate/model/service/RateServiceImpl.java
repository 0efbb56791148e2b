/*
 * Sends the rate module's mtop calls. Each public method either passes on a request the caller
 * built, or first builds a request or listener from its arguments, then hands it to a private
 * helper with the class the reply is parsed into. doRequest and doRequestWithMap both lead into
 * doRequestFull. That method builds a RemoteBusiness over HTTPSECURE with biz id 82 and cache
 * turned on, and these callers never enable POST or wua. requestMtop alone uses doMtopRequest, and
 * it turns on POST, cache and wua. One lazily created instance is shared through getInstance, and
 * the class holds no other state.
 */
package com.taobao.detail.rate.model.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.model.RateRequestContext;
import com.taobao.detail.rate.model.interact.IncreaseBrowseViewMTOPRequest;
import com.taobao.detail.rate.model.interact.PreviewLikeStatusRequest;
import com.taobao.detail.rate.model.item.ItemInfoRequest;
import com.taobao.detail.rate.model.itemrates.response.RateGardenResponse;
import com.taobao.detail.rate.model.itemrates.response.RateItemsResponse;
import com.taobao.detail.rate.model.piclist.response.RatePicListResponse;
import com.taobao.detail.rate.model.sku.request.RateSkuRequest;
import com.taobao.detail.rate.model.sku.response.RateSkuResponse;
import com.taobao.detail.rate.util.RateLogUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;

/**
 * 评价模块接口层业务处理实现类
 */
public class RateServiceImpl implements RateService {
	/**
	 * This stays null until the first getInstance call creates the single instance.
	 */
	private static RateServiceImpl instance = null;

	/**
	 * The constructor is private, so getInstance is the only way to get an instance.
	 */
	private RateServiceImpl() {

	}

	/**
	 * The outer check skips the lock once the instance exists. The inner check stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static RateService getInstance() {
		if (instance == null) {
			synchronized (RateServiceImpl.class) {
				if (instance == null) {
					instance = new RateServiceImpl();
				}
			}
		}

		return instance;
	}

	@Override
	public void requestRateItems(final IMTOPDataObject request, IRemoteBaseListener listener) {
		doRequest(request, listener, RateItemsResponse.class);
	}

	@Override
	public void requestBase(final IMTOPDataObject request, IRemoteBaseListener listener) {
		doRequest(request, listener, BaseOutDo.class);
	}

	@Override
	public void requestData(final IMTOPDataObject request) {
		// The listener is null, so nothing is told about the reply. Only the request's side effect
		// matters.
		doRequest(request, null, BaseOutDo.class);
	}

	@Override
	public void sendDislike(final IMTOPDataObject request, HashMap<String, String> queryParams) {
		// This listener only logs, and only when the response names the dislike API, compared
		// ignoring case. A system error and a business error log the same not-arrived message.
		IRemoteBaseListener callback = new IRemoteBaseListener() {
			@Override
			public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
				// A null response or an empty API name logs nothing.
				if (response != null) {
					String api = response.getApi();
					if (!TextUtils.isEmpty(api)
							&& api.equalsIgnoreCase("mtop.taobao.social.dislike.add")) {
						RateLogUtils.log("反馈未到达");
					}
				}
			}

			@Override
			public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
				if (response != null) {
					String api = response.getApi();
					if (!TextUtils.isEmpty(api)
							&& api.equalsIgnoreCase("mtop.taobao.social.dislike.add")) {
						RateLogUtils.log("反馈成功");
					}
				}
			}

			@Override
			public void onError(int requestType, MtopResponse response, Object requestContext) {
				if (response != null) {
					String api = response.getApi();
					if (!TextUtils.isEmpty(api)
							&& api.equalsIgnoreCase("mtop.taobao.social.dislike.add")) {
						RateLogUtils.log("反馈未到达");
					}
				}
			}

		};

		doRequest(request, callback, BaseOutDo.class);
	}

	@Override
	public void requestPreviewLikeStatus(final JSONObject options,
			IRemoteBaseListener listener) {
		PreviewLikeStatusRequest request = new PreviewLikeStatusRequest();
		// options is sent as its JSON string form. A null options throws NullPointerException
		// before any request is built.
		request.setOptions(options.toJSONString());
		doRequest(request, listener, BaseOutDo.class);
	}

	@Override
	public void requestItemInfo(String pageId, IRemoteBaseListener listener) {
		ItemInfoRequest request = new ItemInfoRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		// The argument goes into the "ids" param. The request's own page id is set to a fixed
		// value, not to pageId.
		params.put("ids", pageId);
		request.setParams(params);
		request.setPageId("123501");

		doRequest(request, listener, BaseOutDo.class);
	}

	@Override
	public void requestPicList(IMTOPDataObject request,
			IRemoteBaseListener listener) {
		doRequest(request, listener, RatePicListResponse.class);
	}

	@Override
	public void requestOperation(final IMTOPDataObject request, IRemoteBaseListener listener) {
		doRequest(request, listener, BaseOutDo.class);
	}

	@Override
	public void increaseBrowse(long namespace, long targetId, String spmCnt) {
		IncreaseBrowseViewMTOPRequest request = new IncreaseBrowseViewMTOPRequest();
		request.setNamespace(namespace);
		request.setTargetId(targetId);

		// spmCnt is set only when it is non-empty, so null or "" leaves the request's own value in
		// place.
		if (!TextUtils.isEmpty(spmCnt)) {
			request.setSpmCnt(spmCnt);
		}

		// This call is fire-and-forget: no listener is registered.
		doRequest(request, null, BaseOutDo.class);
	}

	@Override
	public void requestGarden(IMTOPDataObject request,
			IRemoteBaseListener listener) {
		doRequest(request, listener, RateGardenResponse.class);
	}

	@Override
	public void requestRateGarden(IMTOPDataObject request,
			HashMap<String, String> queryParams, IRemoteBaseListener listener) {
		// This is the only method that forwards queryParams. doRequestFull puts them into a
		// RateRequestContext as the request context.
		doRequestWithMap(request, listener, queryParams, RateGardenResponse.class);
	}

	@Override
	public void requestDefault(final IMTOPDataObject request, IRemoteBaseListener listener) {
		doRequest(request, listener, BaseOutDo.class);
	}

	@Override
	public void requestRateSku(String auctionNumId,
			IRemoteBaseListener listener) {
		RateSkuRequest request = new RateSkuRequest();
		// auctionNumId is a String here, while RatePicListRequest keeps it as a long.
		request.setAuctionNumId(auctionNumId);
		doRequest(request, listener, RateSkuResponse.class);
	}

	@Override
	public void requestMtop(final JSONObject api,
			IRemoteBaseListener listener) {
		MtopRequest request = new MtopRequest();
		// The "api", "v" and "params" keys are copied as they are. A missing key gives null.
		request.setApiName(api.getString("api"));
		request.setVersion(api.getString("v"));
		// A missing or empty flag becomes false. Otherwise Boolean.parseBoolean gives true only
		// for "true", ignoring case, so "yes" gives false.
		request.setNeedEcode(TextUtils.isEmpty(api.getString("ecode")) ? false : Boolean.parseBoolean(api.getString("ecode")));
		request.setNeedSession(TextUtils.isEmpty(api.getString("session")) ? false : Boolean.parseBoolean(api.getString("session")));
		request.setData(api.getString("params"));

		// POST, cache and wua are all turned on for these raw calls.
		doMtopRequest(request, listener, BaseOutDo.class, true, true, true);
	}

	/**
	 * This path uses no query params, no POST, cache on and no wua.
	 */
	private void doRequest(IMTOPDataObject request, IRemoteBaseListener listener, Class<? extends BaseOutDo> clazz) {
		doRequestFull(request, listener, clazz, null, false, true, false);
	}

	private void doRequestWithMap(IMTOPDataObject request,
			IRemoteBaseListener listener,
			HashMap<String, String> queryParams,
			Class<? extends BaseOutDo> clazz) {
		doRequestFull(request, listener, clazz, queryParams, false, true, false);
	}

	private void doRequestFull(IMTOPDataObject request,
			IRemoteBaseListener listener,
			Class<? extends BaseOutDo> clazz,
			HashMap<String, String> queryParams,
			boolean usePost,
			boolean shouldUseCache,
			boolean useWua){
		// A null request returns at once, and the listener is never called.
		if (request == null) {
			return;
		}

		RemoteBusiness business = RemoteBusiness.build(request).registeListener(listener);
		business.protocol(ProtocolEnum.HTTPSECURE);
		// The request context is set only when query params are given. Without them the business
		// object keeps whatever context it was built with.
		if(queryParams != null) {
			RateRequestContext rateRequestContext = new RateRequestContext();
			rateRequestContext.setParams(queryParams);
			business.requestContext = rateRequestContext;
		}

		//评价统一分配bizId 82
		business.setBizId(82);
		if (usePost) {
			business.reqMethod(MethodEnum.POST);
		}

		// Only the cache is enabled here. POST and wua are left off, because the two callers above
		// pass false for both.
		if (shouldUseCache) {
			business.useCache();
			// 缓存命中后仍通知错误回调
			business.setErrorNotifyAfterCache(true);
		}

		if (useWua){
			business.useWua();
		}

		// startRequest sends the call and parses the reply into clazz for the registered listener.
		business.startRequest(clazz);
	}

	/**
	 * Uses the same steps as doRequestFull, but starts from a raw MtopRequest and never sets a
	 * request context.
	 */
	private void doMtopRequest(MtopRequest request,
			IRemoteBaseListener listener,
			Class<? extends BaseOutDo> clazz,
			boolean usePost,
			boolean shouldUseCache,
			boolean useWua) {
		if (request == null) {
			return;
		}

		RemoteBusiness business = RemoteBusiness.build(request).registeListener(listener);
		business.protocol(ProtocolEnum.HTTPSECURE);
		//评价统一分配bizId 82
		business.setBizId(82);
		if (usePost) {
			business.reqMethod(MethodEnum.POST);
		}

		if (shouldUseCache) {
			business.useCache();
			// 缓存命中后仍通知错误回调
			business.setErrorNotifyAfterCache(true);
		}

		if (useWua){
			business.useWua();
		}

		business.startRequest(clazz);
	}
}

/*
 * Backs a pager that previews rate pictures and videos. It picks a data source from the launching
 * Intent, turns rates into a flat list of RatePictureInfo entries, and serves paging, tracking and
 * favorite calls for the viewer. handleIntent must run first, because it fills the request
 * parameters, creates pictureList (which onResponse and setPicArray append to) and sets
 * currentIndex. Entries come from an in-memory rate cache keyed by tagId, from a map in
 * RateDisplayApplication.previewDataMap, or from later pages that addListener requests and
 * onResponse, setPicArray or onPicData take in. The flags fromAlbum, newPreview and newRate pick
 * the request, the parser and the tracking fields.
 */
package com.taobao.detail.rate.model.piclist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.RateDisplayApplication;
import com.taobao.detail.rate.RateVideoPreviewManager;
import com.taobao.detail.rate.model.albumEntry.AlbumEntryRequest;
import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;
import com.taobao.detail.rate.model.itemrates.entity.ItemInfo;
import com.taobao.detail.rate.model.itemrates.entity.PicInfo;
import com.taobao.detail.rate.model.itemrates.entity.RateAppendedFeed;
import com.taobao.detail.rate.model.itemrates.entity.RateBundleData;
import com.taobao.detail.rate.model.itemrates.entity.RateDetailInfo;
import com.taobao.detail.rate.model.itemrates.entity.RateShareInfo;
import com.taobao.detail.rate.model.itemrates.entity.RaterInfo;
import com.taobao.detail.rate.model.itemrates.entity.ShareInfo;
import com.taobao.detail.rate.model.itemrates.entity.StructureInfo;
import com.taobao.detail.rate.model.itemrates.entity.VideoInfo;
import com.taobao.detail.rate.model.itemrates.request.RateGardenRequest;
import com.taobao.detail.rate.model.piclist.entity.RatePictureInfo;
import com.taobao.detail.rate.model.piclist.request.RatePicListRequest;
import com.taobao.detail.rate.model.piclist.response.RatePicListResponseData;
import com.taobao.detail.rate.model.service.RateServiceImpl;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.detail.rate.view.EventCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import app.bravevel.ContentFavorService;
import app.bravevel.ItemFavorService;

/**
 * The mutable fields are shared by the Intent parsing, the paging requests and the asynchronous
 * listeners. No method synchronizes them, so callers must keep all calls on one thread or order
 * them themselves.
 */
public class PicListModel implements PicListApi {
	/**
	 * Created the first time it is needed and then reused, so the parameters set on an earlier
	 * page stay on the request unless they are overwritten.
	 */
	private RatePicListRequest picListRequest;
	/**
	 * Used only on the album path of addListener. It is created once and gets fresh params on each
	 * call.
	 */
	private AlbumEntryRequest albumRequest;
	// 请求等待
	private boolean requesting = false;
	// 关联列表等待
	private boolean contentLoading = false;
	// 列表信息等待
	private boolean itemsLoading = false;
	// 请求标志
	private boolean fixedPage = false;
	
	// 媒体数据
	private JSONArray mediaArray;
	// 分页信息
	private JSONObject pagination;
	// 数据集合
	private List<RatePictureInfo> pictureList;
	// 关联数据
	private HashMap<String, org.json.JSONObject> contentCache = new HashMap<String, org.json.JSONObject>();
	// 关联列表数据
	private HashMap<String, org.json.JSONObject> itemCache = new HashMap<String, org.json.JSONObject>();
	// 埋点参数
	private Map<String, String> trackParams = new HashMap<String, String>();
	// 内容最大高度
	private int contentMaxHeight = 0;
	// 当前显示的图片索引
	private int currentIndex = -1;
	// 当前页码
	private int pageNo;
	// 总页数
	private int totalPage = 0;
	// 搜索条件
	private String expression;
	// 卖家id
	private String sellerId;
	// 店铺id
	private String shopId;
	// 评价id
	private String rateId;
	/**
	 * Read from the Intent and passed on only as the preseller_id tracking parameter.
	 */
	private String presellerId;
	// 是否来自相册
	private boolean fromAlbum = false;
	// 是否是新图片预览
	private boolean newPreview = false;
	// 是否是新评价首屏
	private boolean newRate = false;
	// 是否到底
	private boolean finished = false;
	// 图评类型
	private String rateType;
	// 排序类型
	private String orderType;
	// 搜索商品ID
	private String auctionNumId;
	// 来源埋点
	private String spm;
	// 图评界面Tag
	private String tagId;
	// 是否有图
	private String hasPic;
	// 每页大小
	private String pageSize;
	// 标签位置
	private JSONArray positions;
	// 配置信息
	private JSONObject pageConfig;
	// 页面名称
	private String pageName;
	// 预览来源(视频/图片)
	private String pageTitle;
	// sku属性
	private String skuVids;
	// 额外动态加载参数
	private JSONObject extraLoad;
	/**
	 * Holds the rate id of the last entry whose browse count was increased. Consecutive entries of
	 * the same rate therefore count only once.
	 */
	private String lastRateId;
	/**
	 * The referring spm, taken from the bundle or the preview map. It becomes spm-url in
	 * trackParams.
	 */
	private String spmPre;
	
	/**
	 * Page-level tracking arguments from the preview map. toJson, getExtras and the video parsing
	 * merge them with each entry's own utArgs.
	 */
	private JSONObject utArgs;
	private Context context;
	/**
	 * A prepared request object stored by updateItem. On the new preview path addListener sends it
	 * as it is.
	 */
	private JSONObject mtopRequest;
	
	public PicListModel(Context context) {
		this.context = context;
	}

	@Override
	public void addListener(IRemoteBaseListener listener) {
		// New previews need no parameters from this model. They send the stored request, and
		// nothing is sent if handleIntent or updateItem never provided one.
		if(newPreview) {
			if(mtopRequest == null) {
				return;
			}
			// requesting is set here but never cleared in this class. It changes only through
			// setFlags, and isLoading reports it.
			requesting = true;
			RateServiceImpl.getInstance().requestMtop(mtopRequest, listener);
			return;
		}
		if(fromAlbum) {
			if (albumRequest == null) {
				albumRequest = new AlbumEntryRequest();
			}
			requesting = true;
			// Precondition: pagination must already be set by handleIntent or onPicData, or the
			// next line throws. The page number is taken from the server's pagination object
			// rather than counted locally.
			albumRequest.setPageId("29901");
			HashMap<String, Object> params = new HashMap<String, Object>();
			pageNo = pagination.getIntValue("pageNum");
			params.put("itemId", auctionNumId);
			params.put("pagination", pagination);
			albumRequest.setParams(params);
			RateServiceImpl.getInstance().requestOperation(albumRequest, listener);
		} else {
			if (picListRequest == null) {
				picListRequest = new RatePicListRequest();
			}
			requesting = true;
			// 图评归属商品的ID
			if (!TextUtils.isEmpty(auctionNumId)) {
				// A non-numeric item id is left off the request instead of failing in
				// Long.valueOf.
				if (TextUtils.isDigitsOnly(auctionNumId)) {
					picListRequest.setAuctionNumId(Long.valueOf(auctionNumId));
				}
			}
			// 图评类型
			if (!TextUtils.isEmpty(rateType)) {
				picListRequest.setRateType(rateType);
			}
			// 排序类型
			if (!TextUtils.isEmpty(orderType)) {
				picListRequest.setOrderType(orderType);
			}
			// sku属性
			if (!TextUtils.isEmpty(skuVids)) {
				picListRequest.setSkuVids(skuVids);
			}
			// 搜索关键词
			if (!TextUtils.isEmpty(expression)) {
				picListRequest.setExpression(expression);
			}
			// When fixedPage is false the counter moves forward before sending. For example,
			// pageNo 2 from the Intent requests page 3. When fixedPage is true the same page is
			// requested again.
			if (!fixedPage) {
				pageNo++;
			}
			picListRequest.setPageNo(String.valueOf(pageNo));
			// 每页大小
			picListRequest.setPageSize(Long.valueOf(pageSize));
			// 是否有图
			picListRequest.setHasPic(Long.valueOf(hasPic));
			RateServiceImpl.getInstance().requestPicList(picListRequest, listener);
		}
	}

	@Override
	public void setCurrentIndex(int index) {
		// The index is stored even when it is out of range, so getIndex returns exactly what the
		// caller passed. The browse count below happens only for a valid position.
		currentIndex = index;
		if (null != pictureList && pictureList.size() > 0) {
			if (index < 0 || index >= pictureList.size()) {
				return;
			}
			if (index < pictureList.size()) {
				RatePictureInfo info = pictureList.get(index);
				if(info == null) {
					return;
				}
				if (TextUtils.isEmpty(info.getBrowseNamespace())) {
					return;
				}
				// Only a numeric namespace can be sent. onResponse, loadRateBundle and
				// addVideoPicture set it to a fixed numeric value, while the parsers may carry
				// whatever the source map holds.
				if (TextUtils.isDigitsOnly(info.getBrowseNamespace())) {
					String id = info.getRateId();
					// Browsing is counted once for each change of rate. For example, swiping over
					// three pictures of rate A and then one of rate B sends two calls, one for A
					// and one for B.
					if (!TextUtils.isEmpty(id) && !id.equals(lastRateId)) {
						lastRateId = id;
						String spm = getSpm();
						RateServiceImpl.getInstance().increaseBrowse(
								Long.valueOf(info.getBrowseNamespace())
								.longValue(), Long.valueOf(id)
								.longValue(), spm);
					}
				}
			}
		}
	}

	@Override
	public void requestGardenCard(IRemoteBaseListener listener) {
		// Requests the seller's card using only sellerId, which handleIntent or a parser may have
		// filled. The response goes straight to the caller's listener.
		RateGardenRequest request = new RateGardenRequest();
		request.setSellerId(sellerId);
		request.setType("1");
		RateServiceImpl.getInstance().requestGarden(request, listener);
	}

	@Override
	public void refreshItem(JSONObject obj, final EventCallback listener) {
		if(!obj.containsKey("type")) {
			return;
		}
		// changed holds the current favorite state, and the request asks for its opposite. For
		// example, isFavored true asks to unfavor. A missing key counts as not favored, so the
		// request asks to favor.
		boolean changed = false;
		if(obj.containsKey("isFavored")) {
			changed = obj.getBoolean("isFavored");
		}
		// The callback writes the server's answer back into obj, so the next toggle starts from
		// the confirmed state. It also forwards the answer to the listener.
		ItemFavorService.Callback done = favored -> { obj.put("isFavored", favored); listener.onEvent(favored); };
		if(obj.getString("type").equals("item")) {
			String targetId = obj.getString("targetId");
			if(TextUtils.isEmpty(targetId)) {
				return;
			}
			ItemFavorService favorService = (ItemFavorService) AliAdaptServiceManager.getInstance()
					.findAliAdaptService(ItemFavorService.class);
			// If the adaptation service is not registered, the toggle is silently skipped and the
			// listener is never called.
			if(favorService != null) {
				favorService.setFavored(targetId, obj.getString("bizCode"), !changed, done);
			}
		} else if(obj.getString("type").equals("content")) {
			String targetId = obj.getString("targetId");
			if(TextUtils.isEmpty(targetId)) {
				return;
			}
			ContentFavorService favorService = (ContentFavorService) AliAdaptServiceManager.getInstance()
					.findAliAdaptService(ContentFavorService.class);
			if(favorService != null) {
				// The content service needs the display fields (url, title, image, summary) as
				// well as the ids. All of them are read from obj at call time.
				favorService.setFavored(targetId, obj.getString("bizCode"), obj.getIntValue("bizId"), !changed,
						obj.getString("contentUrl"), obj.getString("title"), obj.getString("imgUrl"), obj.getString("summary"), done);
			}
		}
	}

	@Override
	public void bindPicData(JSONObject obj, final EventCallback listener) {
		// Reads the current favorite state without changing it, and passes the service's answer
		// straight to the listener. Nothing is written back to obj here, unlike refreshItem.
		String targetId = obj.getString("targetId");
		if(TextUtils.isEmpty(targetId)) {
			return;
		}
		// 判断type
		if(!obj.containsKey("type")) {
			return;
		}
		// 图评区分商品与达人 先判断type字段
		if(obj.getString("type").equals("item")) {
			// 商品
			ItemFavorService favorService = (ItemFavorService) AliAdaptServiceManager.getInstance()
					.findAliAdaptService(ItemFavorService.class);
			if(favorService == null) {
				return;
			}
			favorService.queryFavored(targetId, obj.getString("bizCode"), listener::onEvent);
		} else if(obj.getString("type").equals("content")) {
			// 达人
			ContentFavorService favorService = (ContentFavorService) AliAdaptServiceManager.getInstance()
					.findAliAdaptService(ContentFavorService.class);
			if(favorService == null) {
				return;
			}
			favorService.queryFavored(targetId, obj.getString("bizCode"), obj.getIntValue("bizId"), listener::onEvent);
		}
	}
	
	@Override
	public void requestPage(String itemKey, final EventCallback listener) {
		// Drops the call while another detail request is in flight. Each branch of the listener
		// clears the flag, so the next call can go through.
		if(itemsLoading) {
			return;
		}
		itemsLoading = true;
		RateServiceImpl.getInstance().requestItemInfo(itemKey, new IRemoteBaseListener() {
			@Override
			public void onSystemError(int requestType, MtopResponse mtopResponse,
					Object obj) {
				itemsLoading = false;
			}
			@Override
			public void onSuccess(int requestType, MtopResponse mtopResponse,
					BaseOutDo baseOutDo, Object obj) {
				if(mtopResponse == null) {
					itemsLoading = false;
					return;
				}
				// The response data must hold an "items" object whose keys map to detail objects.
				// Each pair is stored in itemCache, replacing any entry with the same key.
				org.json.JSONObject cache = mtopResponse.getDataJsonObject();
				if(cache == null) {
					itemsLoading = false;
					return;
				}
				try {
					if(cache!=null && !cache.isNull("items")){
						org.json.JSONObject items = cache.getJSONObject("items");
						if(items!=null){
							Iterator<?> iterator = items.keys();
							while(iterator.hasNext()){
								String key = (String) iterator.next();
								org.json.JSONObject value = items.getJSONObject(key);
								if(value != null) {
									itemCache.put(key, value);
								}
							}
						}
					}
					if(listener != null) {
						// The listener receives null. Callers read the merged result through
						// getDetailCache.
						listener.onEvent(null);
					}
				} catch(Exception e) {
					// A malformed value (for example a non-object under a key) ends the merge
					// part-way. The listener is then not called, but the flag below is still
					// cleared.
					e.printStackTrace();
				}
				itemsLoading = false;
			}
			@Override
			public void onError(int requestType, MtopResponse mtopResponse,
					Object obj) {
				itemsLoading = false;
			}
		});
	}
	
	@Override
	public void replaceItem(JSONObject obj, final EventCallback listener) {
		// Same single-flight guard as requestPage, but for like and interaction status.
		if(contentLoading) {
			return;
		}
		contentLoading = true;
		RateServiceImpl.getInstance().requestPreviewLikeStatus(obj, new IRemoteBaseListener() {
			@Override
			public void onSystemError(int requestType, MtopResponse mtopResponse,
					Object obj) {
				contentLoading = false;
			}
			@Override
			public void onSuccess(int requestType, MtopResponse mtopResponse,
					BaseOutDo baseOutDo, Object obj) {
				// The flag is cleared before parsing, so a new request may start even while this
				// response is being merged.
				contentLoading = false;
				if(mtopResponse == null) {
					return;
				}
				org.json.JSONObject cache = mtopResponse.getDataJsonObject();
				if(cache == null) {
					return;
				}
				try{
					// The data is two levels deep, channel then key then object. It is flattened
					// into one map, so the same key in two channels keeps only the object read
					// last. Channels that are not objects are skipped by optJSONObject.
					Iterator<?> channelIterator = cache.keys();
					while(channelIterator.hasNext()){
						String channelKey = (String) channelIterator.next();
						org.json.JSONObject channelData = cache.optJSONObject(channelKey);
						if (null != channelData) {
							Iterator<?> iterator = channelData.keys();
							while(iterator.hasNext()){
								String key = (String) iterator.next();
								org.json.JSONObject value = channelData.getJSONObject(key);
								if(value != null) {
									contentCache.put(key, value);
								}
							}
						}
					}
					if(listener != null) {
						// The listener receives the whole cache, including entries from earlier
						// responses.
						listener.onEvent(contentCache);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(int requestType, MtopResponse mtopResponse,
					Object obj) {
				contentLoading = false;
			}
		});
	}

	@Override
	public void onResponse(RatePicListResponseData responseData) {
		// 页码
		if (null != responseData.getPageNo()) {
			// Takes the server's page number over the local counter, so a later addListener
			// continues from what the server returned.
			pageNo = Integer.valueOf(responseData.getPageNo());
		}
		// 总页数
		totalPage = Integer.valueOf(responseData.getTotalPage());
		// 获取图评列表
		List<RatePictureInfo> perPage = responseData.getPicList();
		List<RatePictureInfo> vaild = new ArrayList<RatePictureInfo>();
		// 校验图评
		if (null != perPage && perPage.size() > 0) {
			JSONArray lists = new JSONArray();
			for (int index = 0; index < perPage.size(); index++) {
				RatePictureInfo info = perPage.get(index);
				if(info == null) {
					continue;
				}
				// Server pages always get the fixed like and browse namespaces, whatever the
				// response held.
				info.setcLikeNamespace("1000");
				info.setpLikeNamespace("1321");
				info.setvLikeNamespace("1322");
				info.setBrowseNamespace("9000");
				VideoInfo videoInfo = info.getVideo();
				if(videoInfo != null) {
					// 仅显示有url且已发布的视频
					if(!TextUtils.isEmpty(videoInfo.getCloudVideoUrl()) && "1".equals(videoInfo.getStatus())) {
						vaild.add(info);
						lists.add(DisplayUtil.videoToJson(videoInfo));
					}
				} else {
					// 视频与图片二选一没有视频就是图片
					PicInfo picInfo = info.getPic();
					// 缩略图为空
					if(picInfo != null && TextUtils.isEmpty(picInfo.getThumbnail())) {
						continue;
					}
					vaild.add(info);
					if(picInfo != null) {
						lists.add(DisplayUtil.picToJson(picInfo));
					}
				}
			}
			// mediaArray holds only the media of this page or batch (empty when it brings none),
			// while pictureList keeps growing across pages, so after the second page an index into
			// pictureList no longer matches an index into mediaArray.
			if (mediaArray == null) {
				mediaArray = new JSONArray();
			} else {
				mediaArray.clear();
			}
			mediaArray.addAll(lists);
			// pictureList must already exist, which only handleIntent guarantees when a data
			// source matched.
			pictureList.addAll(vaild);
		} else {
			mediaArray = new JSONArray();
		}
	}

	@Override
	public void setPicArray(JSONArray array) {
		// Unlike onResponse, the parsed entries are not filtered here. Every video, and every
		// picture that has picture data, becomes a media entry.
		List<RatePictureInfo> vaild = null;
		// 新旧预览分别解析
		if(newPreview) {
			vaild = parseNewPictures(array);
		} else {
			vaild = parseOldPictures(array);
		}
		JSONArray lists = new JSONArray();
		// 校验图评
		if (null != vaild && vaild.size() > 0) {
			for (int index = 0; index < vaild.size(); index++) {
				RatePictureInfo info = vaild.get(index);
				VideoInfo videoInfo = info.getVideo();
				if(videoInfo != null) {
					lists.add(DisplayUtil.videoToJson(videoInfo));
				} else {
					// 视频与图片二选一没有视频就是图片
					PicInfo picInfo = info.getPic();
					if(picInfo != null) {
						lists.add(DisplayUtil.picToJson(picInfo));
					}
				}
			}
		}
		// As in onResponse, mediaArray is replaced by this batch, while pictureList keeps
		// everything received so far.
		if (mediaArray == null) {
			mediaArray = new JSONArray();
		} else {
			mediaArray.clear();
		}
		mediaArray.addAll(lists);
		pictureList.addAll(vaild);
	}

	@Override
	public String getNextUrl() {
		// Returns tagId, the key under which handleIntent found the preview and bundle data.
		return tagId;
	}

	@Override
	public void setFlags(boolean requesting, boolean fixedPage) {
		// Lets the view clear requesting after a response and decide whether the next addListener
		// repeats or advances the page.
		this.fixedPage = fixedPage;
		this.requesting = requesting;
	}

	@Override
	public void onPicData(JSONObject obj) {
		// totalPage is set only when the server reports no more pages, and then to the last page
		// number. Until that happens, hasPics on the old path keeps returning false.
		this.pagination = obj;
		if(pagination != null) {
			if(!this.pagination.getBooleanValue("hasMore")) {
				totalPage = this.pagination.getIntValue("pageNum");
			}
		}
	}

	@Override
	public boolean hasPics() {
		// New previews rely on the flag from setLoading. Other modes compare page counters. For
		// example, pageNo 3 and totalPage 3 gives true, pageNo 2 gives false, and an unknown total
		// (0) also gives false.
		if(newPreview) {
			return finished;
		} else {
			if (pageNo == 0 || totalPage == 0) {
				return false;
			}
			if(pageNo >= totalPage) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void setLoading(boolean finished) {
		// Stores the end-of-data flag that hasPics returns on the new preview path.
		this.finished = finished;
	}

	@Override
	public boolean isLoading() {
		// Reports whether a page request was sent since setFlags last cleared the flag.
		return requesting;
	}

	public void setPageName(String page) {
		this.pageName = page;
	}

	@Override
	public String getCurrentKey() {
		// Used as the tracking page name. The default applies when no preview map supplied a name.
		if(TextUtils.isEmpty(pageName)) {
			return "Page_PicView";
		} else {
			return pageName;
		}
	}

	public void setPageTitle(String title) {
		this.pageTitle = title;
	}
	
	@Override
	public String getPicId() {
		// Returns the title chosen from the media type, which is one of the VideoStatus names.
		return pageTitle;
	}

	@Override
	public boolean handleIntent(Intent intent) {
		// A missing Intent is treated as success. No source is read and no list is built.
		if (null == intent) {
			return true;
		}
		Bundle bundle = intent.getExtras();
		Uri uri = intent.getData();
		if (null != uri) {
			Set<String> names = DisplayUtil.getQueryKeys(uri);
			if (!names.isEmpty()) {
				// The URI parameter wins over the bundle value, because the bundle spm is read
				// later only if spm is still empty.
				for (String keyStr : names) {
					if (!TextUtils.isEmpty(keyStr)) {
						if (keyStr.equalsIgnoreCase("imagepreview_spm")) {
							String value = uri
									.getQueryParameter("imagepreview_spm");
							spm = value;
						}
					}
				}
			}
		}
		String currentUrl = null;
		if (null != bundle) {
			currentUrl = bundle.getString("CurrentUrl");
			// 搜索商品ID
			auctionNumId = bundle.getString("auctionNumId");
			// 是否有图
			hasPic = bundle.getString("hasPic");
			// 分页大小
			pageSize = bundle.getString("pageSize");
			// A missing or non-numeric page number becomes 0. The first addListener then asks for
			// page 1, unless fixedPage is set.
			String page = bundle.getString("pageNo");
			if (!TextUtils.isEmpty(page)) {
				if (TextUtils.isDigitsOnly(page)) {
					pageNo = Integer.valueOf(page);
				} else {
					pageNo = 0;
				}
			} else {
				pageNo = 0;
			}
			if(bundle.containsKey("positions")) {
				if (!TextUtils.isEmpty(bundle.getString("positions"))) {
					positions = (JSONArray) JSON.parseArray(bundle.getString("positions"));
				}
			}
			tagId = bundle.getString("tagId");
			String type = bundle.getString("type");
			// Any value other than "video" counts as a picture preview. On the album path the
			// title is chosen again below from the entry that is shown.
			if (!TextUtils.isEmpty(type) && "video".equals(type)) {
				// 视频
				setPageTitle(RateVideoPreviewManager.VideoStatus.FromVideo
						.name());
			} else {
				// 图片
				setPageTitle(RateVideoPreviewManager.VideoStatus.FromPic
						.name());
			}
			if(bundle.containsKey("expression")) {
				expression = bundle.getString("expression");
			}
			if(bundle.containsKey("rateType")) {
				rateType = bundle.getString("rateType");
			}
			if(bundle.containsKey("orderType")) {
				orderType = bundle.getString("orderType");
			}
			sellerId = bundle.getString("sellerId");
			shopId = bundle.getString("shopId");
			rateId = bundle.getString("rate_id");
			presellerId = bundle.getString("preseller_id");
			// skuVids defaults to the empty string so it can be prefixed to every cache key below
			// without producing "null".
			if(bundle.containsKey("skuVids")) {
				skuVids = bundle.getString("skuVids");
			} else {
				skuVids = "";
			}
			if (TextUtils.isEmpty(spm)) {
				// imagepreview_spm
				if (bundle.containsKey("imagepreview_spm")) {
					spm = bundle.getString("imagepreview_spm");
				}
			}
			if(bundle.containsKey("spmPre")) {
				spmPre = bundle.getString("spmPre");
			}
			// 尝试从内存读取
			if(!TextUtils.isEmpty(expression)) {
				pictureList = loadRateBundle(skuVids + expression);
			} else if(!TextUtils.isEmpty(rateType)) {
				pictureList = loadRateBundle(skuVids + rateType);
			} else if(!TextUtils.isEmpty(orderType) && orderType.equalsIgnoreCase("feedbackdate")) {
				pictureList = loadRateBundle(skuVids + "TAG_LASTEST");
			} else if(bundle.containsKey("keyword")) {
				// keyword
				String keyword = bundle.getString("keyword");
				pictureList = loadRateBundle(skuVids + keyword);
			} else if(bundle.containsKey("dataSource") && bundle.getString("dataSource").equalsIgnoreCase("FromAlbum")) {
				// Album data comes from a map that another screen stored under tagId. Its
				// pagination drives later album requests, and totalPage is fixed only once hasMore
				// is false.
				fromAlbum = true;
				JSONObject map = RateDisplayApplication.previewDataMap.get(tagId);
				if(map != null) {
					pagination = map.getJSONObject("pagination");
					if(pagination != null) {
						if(!pagination.getBooleanValue("hasMore")) {
							totalPage = pagination.getIntValue("pageNum");
						}
					}
					setPageName("Page_AlbumPicView");
					JSONArray array = map.getJSONArray("list");
					pictureList = parseOldPictures(array);
				}
			} else if((bundle.containsKey("isNewPreview") && bundle.getBoolean("isNewPreview")) 
					|| (bundle.containsKey("isNewRate") && bundle.getBoolean("isNewRate"))) {
				// Both flags follow whether the key is present, not its boolean value. The branch
				// itself is entered only when at least one of them is true.
				newPreview = bundle.containsKey("isNewPreview");
				fromAlbum = true;
				newRate = bundle.containsKey("isNewRate");
				JSONObject map = RateDisplayApplication.previewDataMap.get(tagId);
				if(map != null) {
					JSONArray array = map.getJSONArray("list");
					String name = map.getString("pageName");
					// Names without the prefix are wrapped. For example, "Foo" becomes
					// "Page_FooPicView". An empty name leaves pageName empty, and getCurrentKey
					// then falls back to its default.
					if(!TextUtils.isEmpty(name) && !name.startsWith("Page_")) {
						pageName = "Page_" + name + "PicView";
					} else {
						pageName = name;
					}
					if(newRate) {
						// A new rate first screen pages like a normal rate list. It clears
						// fromAlbum and takes the request parameters from the map instead of the
						// Intent.
						fromAlbum = false;
						auctionNumId = map.getString("itemId");
						shopId = map.getString("shopId");
						sellerId = map.getString("sellerId");
						spm = map.getString("spm");
						spmPre = map.getString("spmPre");
						hasPic = map.getString("hasPic");
						pageSize = map.getString("pageSize");
						page = map.getString("pageNo");
						if (!TextUtils.isEmpty(page)) {
							if (TextUtils.isDigitsOnly(page)) {
								pageNo = Integer.valueOf(page);
							} else {
								pageNo = 0;
							}
						} else {
							pageNo = 0;
						}
						if(map.containsKey("expression")) {
							expression = map.getString("expression");
						}
						if(map.containsKey("rateType")) {
							rateType = map.getString("rateType");
						}
						if(map.containsKey("orderType")) {
							orderType = map.getString("orderType");
						}
					}
					if(map.containsKey("config")) {
						pageConfig = map.getJSONObject("config");
						if(pageConfig != null) {
							if(pageConfig.containsKey("contentMaxHeight")) {
								// The height is given in dp and stored in pixels. getTotalCount
								// returns it.
								contentMaxHeight = DisplayUtil.dpToPx((float) pageConfig.getInteger("contentMaxHeight").intValue());
							}
						}
					}
					if(map.containsKey("extraLoad")) {
						extraLoad = map.getJSONObject("extraLoad");
					}
					if(map.containsKey("positions")) {
						positions = map.getJSONArray("positions");
					}
					if(map.containsKey("utArgs")) {
						// utArgs must be set before parseNewPictures runs, because the video
						// parsing merges its videoUT section into every video entry.
						utArgs = map.getJSONObject("utArgs");
					}
					if(map.containsKey("spm")) {
						spm = map.getString("spm");
					}
					if(map.containsKey("spmPre")) {
						spmPre = map.getString("spmPre");
					}
					shopId = map.getString("shopId");
					updateItem(map.getJSONObject("mtopRequest"));
					pictureList = parseNewPictures(array);
					// getIntValue gives 0 when "index" is missing, so this path starts at the
					// first entry unless the map says otherwise.
					currentIndex = map.getIntValue("index");
					currentUrl = map.getString("indexUrl");
				}
			}
			// 埋点
			trackParams.put("shop_id", shopId);
			trackParams.put("seller_id", sellerId);
			trackParams.put("rate_id", rateId);
			trackParams.put("preseller_id", presellerId);
			if (!TextUtils.isEmpty(spm)) {
				trackParams.put("spm-cnt", spm);
			}
			if (!TextUtils.isEmpty(spmPre)) {
				trackParams.put("spm-url", spmPre);
			}
		}
		// No entries means the preview cannot open. The caller receives false.
		if (null == pictureList || pictureList.size() == 0) {
			return false;
		}
		// A start point is required, either a url to look up or an explicit index.
		if (TextUtils.isEmpty(currentUrl) && currentIndex == -1) {
			return false;
		}
		// Reaching this search means currentUrl is not empty, because an empty url with index -1
		// returned above. If no entry matches, currentIndex stays -1 and the method still returns
		// true.
		if (currentIndex < 0) {
			for (int index = 0; index < pictureList.size(); index++) {
				RatePictureInfo info = pictureList.get(index);
				if (TextUtils.isEmpty(info.getPicUrl())) {
					continue;
				}
				if (currentUrl.equals(info.getPicUrl())) {
					fillTrackParams(info);
					if (fromAlbum) {
						if (info.getVideo() != null) {
							setPageTitle(RateVideoPreviewManager.VideoStatus.FromVideo
									.name());
						} else {
							setPageTitle(RateVideoPreviewManager.VideoStatus.FromPic
									.name());
						}
					}
					currentIndex = index;
					break;
				}
			}
		} else {
			// An index past the end is kept as it is, and the tracking and title are not updated.
			if (currentIndex < pictureList.size()) {
				RatePictureInfo info = pictureList.get(currentIndex);
				if (fromAlbum) {
					if (info.getVideo() != null) {
						setPageTitle(RateVideoPreviewManager.VideoStatus.FromVideo
								.name());
					} else {
						setPageTitle(RateVideoPreviewManager.VideoStatus.FromPic
								.name());
					}
				}
				fillTrackParams(info);
			}
		}
		return true;
	}
	
	public String getSpm() {
		return spm;
	}

	private void fillTrackParams(RatePictureInfo info) {
		// In album and new preview mode the entry is tracked by feed and media ids. Otherwise
		// rate_id is overwritten with the entry's own rate id.
		trackParams.put("item_id", info.getAuctionNumId());
		trackParams.put("cd_detail_show_type", "pic_preview");
		if (fromAlbum || newPreview) {
			if(!TextUtils.isEmpty(info.getSourceType())) {
				trackParams.put("ugc_type ", info.getSourceType());
			}
			trackParams.put("feed_id", info.getRateId());
			// A video without an id falls back to the picture file id, if the entry also has a
			// picture. File id 0 or less is not tracked.
			if(info.getVideo() != null) {
				String videoId = info.getVideo().getVideoId();
				if(!TextUtils.isEmpty(videoId)) {
					trackParams.put("media_id", videoId);
					trackParams.put("media_type", "video");
				} else {
					if (info.getPic() != null) {
						long id = info.getPic().getFileId();
						if (id > 0) {
							trackParams.put("media_id", String.valueOf(id));
							trackParams.put("media_type", "pic");
						}
					}
				}
			} else if(info.getPic() != null) {
				long id = info.getPic().getFileId();
				if(id > 0) {
					trackParams.put("media_id", String.valueOf(id));
					trackParams.put("media_type", "pic");
				}
			}
		} else {
			trackParams.put("rate_id", info.getRateId());
		}
	}
	
	@Override
	public int getIndex() {
		return currentIndex;
	}

	@Override
	public String[] getTags() {
		// 页面未设置标签位置
		if(positions == null) {
			return null;
		}
		if(pictureList == null || pictureList.size() <= 0) {
			return null;
		}
		if(currentIndex < 0 || currentIndex >= pictureList.size()) {
			return null;
		}
		RatePictureInfo info = pictureList.get(currentIndex);
		if(info == null) {
			return null;
		}
		String key = "";
		if(info.getVideo() != null) {
			key = info.getVideo().getCoverUrl();
		}
		if(TextUtils.isEmpty(key)) {
			key = info.getPicUrl();
		}
		for(int index=0; index<positions.size(); index++) {
			JSONObject map = positions.getJSONObject(index);
			if(map != null) {
				if(key.equals(map.getString("key"))) {
					if(!TextUtils.isEmpty(map.getString("value"))) {
						// The value holds tags separated by pipes. For example, "a|b" becomes
						// ["a","b"]. An empty value falls through to the next position.
						return map.getString("value").split("\\|");
					}
				}
			}
		}
		return null;
	}

	@Override
	public boolean canLoadMore() {
		// Loading more is allowed unless the config names an itemStyle other than "complex".
		if(pageConfig == null) {
			return true;
		}
		if(pageConfig.containsKey("itemStyle")) {
			return pageConfig.getString("itemStyle").equals("complex");
		} else {
			return true;
		}
	}

	@Override
	public boolean isCollapsed() {
		if(pageConfig == null) {
			return false;
		}
		// A single tap closes the viewer only when the config says "close", compared without
		// regard to case.
		if(pageConfig.containsKey("singleTap")) {
			return pageConfig.getString("singleTap").equalsIgnoreCase("close");
		} else {
			return false;
		}
	}

	@Override
	public int getCount() {
		if (pictureList == null) {
			return 0;
		}
		return pictureList.size();
	}
	
	@Override
	public boolean isReady() {
		// True for every source that builds its list from a preview map, and false for the
		// cache-backed rate lists.
		if(fromAlbum || newPreview || newRate) {
			return true;
		}
		return false;
	}

	@Override
	public Map<String, String> getParams() {
		if (trackParams == null) {
			return new HashMap<String, String>();
		} else {
			// Returns the live map rather than a copy, so changes the caller makes show up in
			// later tracking.
			return trackParams;
		}
	}

	@Override
	public Map<String, String> getExtras() {
		Map<String, String> extras = new HashMap<String, String>();
		if(fromAlbum) {
			// Album extras require a referring spm. Without it, an empty map is returned and no
			// next-page properties are added.
			if(!TextUtils.isEmpty(spm)) {
				extras.put("spm-url", spm);
			} else {
				return extras;
			}
			try {
				JSONObject albumMap = new JSONObject();
				if(utArgs != null) {
					if (utArgs.getJSONObject("nextPageProperty") != null) {
						albumMap = utArgs.getJSONObject("nextPageProperty");
					}
				}
				// getIndex can be -1 or past the end, so the bounds check decides whether any
				// per-entry properties are added.
				if(pictureList != null && getIndex() < pictureList.size() && getIndex() >= 0) {
					RatePictureInfo info = pictureList.get(getIndex());
					JSONObject pictureMap = new JSONObject();
					if(info != null && info.getUtArgs() != null) {
						JSONObject utArgs = info.getUtArgs();
						if (utArgs.getJSONObject("nextPageProperty") != null) {
							pictureMap = utArgs.getJSONObject("nextPageProperty");
						}
					}
					// 合并下一页埋点参数
					DisplayUtil.mergeJson(albumMap, pictureMap);
					// Only pictureMap, as it stands after mergeJson, is copied. When it is empty,
					// extras holds just spm-url.
					if (pictureMap != null && !pictureMap.isEmpty()) {
						extras.putAll((Map) pictureMap);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return extras;
	}
	
	@Override
	public JSONArray buildPicArray(int index, boolean isCurrent) {
		JSONArray array = new JSONArray();
		if(pictureList != null) {
			if(index < pictureList.size() && index >= 0) {
				RatePictureInfo info = pictureList.get(index);
				if(info != null) {
					// Each call for an entry other than the current one sends a "Media" tracking
					// event built by toJson.
					isReady();
					if(!isCurrent) {
						RateTrackUtil.track(getCurrentKey(), "Media", toJson(info));
					}
					// The nick and SKU header lines are added only for entries without structured
					// content. For example, the SKU map {"color":"red","size":"L"} becomes the
					// line "color:red size:L", in map iteration order.
					if(info.getStructureContent() == null) {
						if(info.getRater() != null) {
							array.add(DisplayUtil.textToJson("", "@ " + info.getRater().getNick() + "\n"));
						}
						Map<String, String> skuMap = info.getSkuMap();
						if(skuMap != null) {
							StringBuilder sb = new StringBuilder();
							for(Map.Entry<String, String> entry : skuMap.entrySet()) {
								sb.append(entry.getKey()).append(":").append(entry.getValue()).append(" ");
							}
							String sku = sb.toString().trim();
							if(!TextUtils.isEmpty(sku)) {
								array.add(DisplayUtil.styledTextToJson("", sku + "\n", "12", "#AAAAAA"));
							}
						}
					}
					// 结构化评价
					List<StructureInfo> list = info.getStructureTextList();
					// There are three exclusive layouts. Titled structure items, with summary and
					// follow-up lines, come first. Otherwise the prebuilt structured content
					// replaces the array. Otherwise plain feedback and follow-up text are used.
					if(list != null) {
						for(int i=0; i<list.size(); i++) {
							StructureInfo item = list.get(i);
							array.add(DisplayUtil.textToJson(item.getTitle(), item.getText() + "\n"));
						}
						if(!TextUtils.isEmpty(info.getFeedback())) {
							array.add(DisplayUtil.textToJson("总结", info.getFeedback() + "\n"));
						}
						if(!TextUtils.isEmpty(info.getAppendFeedback())) {
							array.add(DisplayUtil.textToJson("追评", info.getAppendFeedback() + "\n"));
						}
					} else if(info.getStructureContent() != null) {
						// The array is replaced, not appended to. Nothing is lost, because the
						// header above is added only when structured content is missing.
						array = DisplayUtil.structureToJson(info.getStructureContent());
					} else {
						if(!TextUtils.isEmpty(info.getFeedback())) {
							array.add(DisplayUtil.textToJson("", info.getFeedback() + "\n"));
						}
						if(!TextUtils.isEmpty(info.getAppendFeedback())) {
							array.add(DisplayUtil.textToJson("追评", info.getAppendFeedback() + "\n"));
						}
					}
				}
			}
		}
		return array;
	}

	@Override
	public List<RatePictureInfo> getPictures() {
		// Returns an empty list instead of null before handleIntent has built one. Otherwise it
		// returns the live list itself.
		if(pictureList == null) {
			return new ArrayList<RatePictureInfo>();
		}
		return pictureList;
	}

	@Override
	public JSONArray getPicArray() {
		// Holds only the media of the most recent batch, or null before any batch has arrived.
		return mediaArray;
	}
	
	@Override
	public JSONObject toJson(RatePictureInfo info) {
		// Builds the tracking arguments for one entry. Album entries take ids from the entry
		// itself, and other entries take seller and shop from the model.
		JSONObject trackMap = new JSONObject();
		if(info == null) {
			return trackMap;
		}
		if (!TextUtils.isEmpty(info.getAuctionNumId())) {
			trackMap.put("item_id", info.getAuctionNumId());
		}
		trackMap.put("cd_detail_show_type", "pic_preview");
		if (!TextUtils.isEmpty(info.getUserTag())) {
			trackMap.put("user_tag", info.getUserTag());
		}
		trackMap.put("is_rebuyer", info.isRepeatBusiness() ? "1" : "0");
		if (fromAlbum) {
			JSONObject pictureMap = info.getUtArgs();
			// An entry without its own utArgs falls back to the page-level track arguments only.
			if (pictureMap == null || pictureMap.isEmpty()) {
				if(utArgs != null && !utArgs.isEmpty()) {
					if (utArgs.containsKey("track")) {
						// 获取对应位置UT参数轨迹
						JSONObject map = utArgs.getJSONObject("track");
						if (map != null) {
							// 合并参数
							DisplayUtil.mergeJson(map, trackMap);
						}
					}
				}
			} else {
				if(pictureMap.containsKey("track")) {
					JSONObject map = pictureMap.getJSONObject("track");
					if(map != null) {
						// Per-entry track arguments are combined with the page-level ones before
						// they are merged into the result.
						if(utArgs != null && utArgs.containsKey("track")) {
							JSONObject map2 = utArgs.getJSONObject("track");
							if(map2 != null) {
								DisplayUtil.mergeJson(map2, map);
							}
						}
						DisplayUtil.mergeJson(map, trackMap);
					}
				}
			}
			if (!TextUtils.isEmpty(info.getSellerId())) {
				trackMap.put("seller_id", info.getSellerId());
			}
			if (!TextUtils.isEmpty(info.getShopId())) {
				trackMap.put("shop_id", info.getShopId());
			}
			if (!TextUtils.isEmpty(info.getRateId())) {
				trackMap.put("feed_id", info.getRateId());
			}
			if (info.getVideo() != null) {
				if(!TextUtils.isEmpty(info.getSourceType())) {
					trackMap.put("ugc_type", info.getSourceType());
				}
				String videoId = info.getVideo().getVideoId();
				if(!TextUtils.isEmpty(videoId)) {
					trackMap.put("media_id", videoId);
				}
				// media_type is always set for album media, even when the id is missing or the
				// file id is 0.
				trackMap.put("media_type", "video");
			} else if(info.getPic() != null) {
				if(!TextUtils.isEmpty(info.getSourceType())) {
					trackMap.put("ugc_type", info.getSourceType());
				}
				long id = info.getPic().getFileId();
				if(id > 0) {
					trackMap.put("media_id", String.valueOf(id));
				}
				trackMap.put("media_type", "pic");
			}
		} else {
			if (!TextUtils.isEmpty(sellerId)) {
				trackMap.put("seller_id", sellerId);
			}
			if (!TextUtils.isEmpty(shopId)) {
				trackMap.put("shop_id", shopId);
			}
			if (!TextUtils.isEmpty(info.getRateId())) {
				trackMap.put("rate_id", info.getRateId());
			}
			if (info.getVideo() != null) {
				// Other modes only flag the media kind, as "1" for a video and "0" for anything
				// else.
				trackMap.put("isVideo", "1");
			} else {
				trackMap.put("isVideo", "0");
			}
		}
		return trackMap;
	}
	
	private List<RatePictureInfo> parseNewPictures(JSONArray lists) {
		List<RatePictureInfo> pictures = new ArrayList<RatePictureInfo>();
		// 首屏数据分析
		if(lists == null || lists.size() == 0) {
			return pictures;
		}
		for(int index=0; index<lists.size(); index++) {
			JSONObject map = (JSONObject) lists.getJSONObject(index);
			RatePictureInfo info = new RatePictureInfo();
			if (null != map) {
				if(map.containsKey("userTag")) {
					info.setUserTag(map.getString("userTag"));
				}
				if(map.containsKey("repeatBusiness")) {
					info.setRepeatBusiness(map.getBoolean("repeatBusiness"));
				}
				// New preview entries always allow comments and interaction, whatever the source
				// says.
				info.setAllowComment(true);
				info.setAllowInteract(true);
				if(map.containsKey("structureContent")) {
					info.setStructureContent(map.getJSONArray("structureContent"));
				} else if(map.containsKey("content")) {
					// 普通媒体信息
					info.setFeedback(map.getString("content"));
				}
				// The content id is used both as the rate id and as the item id for these entries.
				info.setRateId(map.getString("contentId"));
				info.setAuctionNumId(map.getString("contentId"));
				if(map.containsKey("shopId")) {
					info.setShopId(map.getString("shopId"));
				}
				if(map.containsKey("sellerId")) {
					info.setSellerId(map.getString("sellerId"));
				}
				// 视频分享信息
				RateShareInfo share = new RateShareInfo();
				share.setShareURL(map.getString("detailUrl"));
				if(map.getJSONObject("coverElement") != null) {
					share.setShareCover(map.getJSONObject("coverElement").getString("path"));
				}
				info.setShare(share);
				ShareInfo shareInfo = new ShareInfo();
				if(map.containsKey("shareInfo")) {
					JSONObject mapShare = map.getJSONObject("shareInfo");
					shareInfo.setBusinessId(mapShare.getString("businessId"));
					shareInfo.setTitle(mapShare.getString("title"));
					shareInfo.setDesc(mapShare.getString("desc"));
					shareInfo.setCover(mapShare.getString("cover"));
					shareInfo.setTargetUrl(mapShare.getString("targetUrl"));
					info.setShareInfo(shareInfo);
				}
				if(map.containsKey("collectInfo")) {
					info.setCollectInfo(map.getJSONObject("collectInfo"));
				}
				if(map.containsKey("bizTags")) {
					info.setBizTags(map.getJSONArray("bizTags"));
				}
				if(map.containsKey("utArgs")) {
					info.setUtArgs(map.getJSONObject("utArgs"));
				}
				if(map.containsKey("followInfo")) {
					info.setFollowInfo(map.getJSONObject("followInfo"));
				}
				// 卖家ID
				if(TextUtils.isEmpty(sellerId)) {
					if(map.containsKey("sellerId")) {
						sellerId = map.getString("sellerId");
					}
				}
				if(map.containsKey("sourceType")) {
					info.setSourceType(map.getString("sourceType"));
				}
				if(map.containsKey("cLikeNamespace")) {
					info.setcLikeNamespace(map.getString("cLikeNamespace"));
				}
				if(map.containsKey("commentUrl")) {
					info.setCommentUrl(map.getString("commentUrl"));
				}
				if(map.containsKey("detailUrl")) {
					info.setDetailUrl(map.getString("detailUrl"));
				}
				if(map.containsKey("commentNamespace")) {
					info.setCommentNamespace(map.getString("commentNamespace"));
				}
				if(map.containsKey("pLikeNamespace")) {
					info.setpLikeNamespace(map.getString("pLikeNamespace"));
				}
				if(map.containsKey("vLikeNamespace")) {
					info.setvLikeNamespace(map.getString("vLikeNamespace"));
				}
				if(map.containsKey("browseNamespace")) {
					info.setBrowseNamespace(map.getString("browseNamespace"));
				}
				if(map.containsKey("skuMap")) {
					info.setSkuMap(map.getJSONObject("skuMap"));
				}
				JSONObject rater = map.getJSONObject("userInfo");
				if (rater != null && !rater.isEmpty()) {
					RaterInfo raterInfo = new RaterInfo();
					// 用户昵称
					raterInfo.setNick(rater.getString("nick"));
					// 用户头像
					raterInfo.setHeadPic(rater.getString("iconUrl"));
					// 用户个人中心
					raterInfo.setUserIndexURL(rater.getString("detailUrl"));
					info.setRater(raterInfo);
				}
				// contentInteract counts arrive as numbers and are stored as strings. A missing
				// count becomes "0".
				info.setHasDetail(true);
				JSONObject contentInteract = map.getJSONObject("contentInteract");
				if (contentInteract != null && !contentInteract.isEmpty()) {
					InteractInfo interactInfo = new InteractInfo();
					interactInfo.setAlreadyLike(contentInteract.getBooleanValue("alreadyLike"));
					interactInfo.setCommentCount(String.valueOf(contentInteract.getIntValue("commentCount")));
					interactInfo.setLikeCount(String.valueOf(contentInteract.getIntValue("likeCount")));
					info.setInteractInfo(interactInfo);
				}
				JSONObject video = map.getJSONObject("video");
				JSONObject picture = map.getJSONObject("pic");
				// An entry holds a video or a picture, never both. A video wins when both are
				// present, and the entry's url is then the video cover.
				if (video != null && !video.isEmpty()) {
					VideoInfo videoInfo = new VideoInfo();
					videoInfo.setCloudVideoUrl(video.getString("videoUrl"));
					videoInfo.setVideoId(video.getString("videoId"));
					// Sound is the inverse of mute. It is on when mute is not given.
					if (video.containsKey("mute")) {
						videoInfo.setVideoVoice(!video.getBoolean("mute"));
					} else {
						videoInfo.setVideoVoice(true);
					}
					// 业务名
					if (video.containsKey("bizCode")) {
						videoInfo.setBizCode(video.getString("bizCode"));
					} else {
						videoInfo.setBizCode("baobeipingjia");
					}
					// The video tracking parameters start from the page-level videoUT and are
					// merged with the entry's own videoUT. The result is stored on the VideoInfo
					// and also written back into the source JSON as uTParams.
					JSONObject parent = null;
					if (utArgs != null) {
						parent = utArgs.getJSONObject("videoUT");
					}
					JSONObject utParams = info.getUtArgs();
					if (utParams != null && !utParams.isEmpty()) {
						if (parent == null) {
							parent = new JSONObject();
						}
						if (utParams.containsKey("videoUT")) {
							DisplayUtil.mergeJson(info.getUtArgs().getJSONObject("videoUT"), parent);
						}
					}
					if (parent != null && !parent.isEmpty()) {
						// 配置视频UT参数
						video.put("uTParams", parent);
						videoInfo.setUtParams(parent);
					}
					videoInfo.setCoverUrl(video.getString("picUrl"));
					info.setVideo(videoInfo);
					info.setPicUrl(video.getString("picUrl"));
				} else if (picture != null && !picture.isEmpty()) {
					PicInfo picInfo = new PicInfo();
					picInfo.setCover(picture.getBooleanValue("cover"));
					picInfo.setFileId(picture.getLongValue("fileId"));
					picInfo.setThumbnail(picture.getString("picUrl"));
					picInfo.setBackgroundColor(picture
							.getString("backgroundColor"));
					info.setPic(picInfo);
					info.setPicUrl(picture.getString("picUrl"));
				}
				// Only non-empty text fields are copied. price is copied whenever its key exists,
				// even if the value is empty.
				JSONObject itemInfoMap = map.getJSONObject("itemInfo");
				if (itemInfoMap != null && !itemInfoMap.isEmpty()) {
					ItemInfo itemInfo = new ItemInfo();
					if (!TextUtils.isEmpty(itemInfoMap.getString("detailUrl"))) {
						itemInfo.setDetailUrl(itemInfoMap.getString("detailUrl"));
					}
					if (!TextUtils.isEmpty(itemInfoMap.getString("imageUrl"))) {
						itemInfo.setImageUrl(itemInfoMap.getString("imageUrl"));
					}
					if (!TextUtils.isEmpty(itemInfoMap.getString("itemId"))) {
						itemInfo.setItemId(itemInfoMap.getString("itemId"));
					}
					if(itemInfoMap.containsKey("price")) {
						itemInfo.setPrice(itemInfoMap.getString("price"));
					}
					if (!TextUtils.isEmpty(itemInfoMap.getString("title"))) {
						itemInfo.setTitle(itemInfoMap.getString("title"));
					}
					info.setItemInfo(itemInfo);
				}
				pictures.add(info);
			}
		}
		return pictures;
	}
	
	/**
	 * Parses album items. Each item can become several entries, one per pic or video element, and
	 * all of them share the item's common fields.
	 */
	private List<RatePictureInfo> parseOldPictures(JSONArray lists) {
		List<RatePictureInfo> pictures = new ArrayList<RatePictureInfo>();
		// 首屏数据分析
		if(lists == null || lists.size() == 0) {
			return pictures;
		}
		for(int index=0; index<lists.size(); index++) {
			JSONObject map = lists.getJSONObject(index);
			RatePictureInfo info = new RatePictureInfo();
			if (null != map) {
				if(map.containsKey("userTag")) {
					info.setUserTag(map.getString("userTag"));
				}
				if(map.containsKey("repeatBusiness")) {
					info.setRepeatBusiness(map.getBoolean("repeatBusiness"));
				}
				info.setAllowComment(true);
				info.setAllowInteract(true);
				// 普通媒体信息
				info.setFeedback(map.getString("title"));
				info.setRateId(map.getString("refId"));
				info.setAuctionNumId(map.getString("itemId"));
				// 视频分享信息
				RateShareInfo share = new RateShareInfo();
				share.setShareURL(map.getString("detailUrl"));
				if(map.getJSONObject("coverElement") != null) {
					share.setShareCover(map.getJSONObject("coverElement").getString("path"));
				}
				info.setShare(share);
				if(map.containsKey("commentUrl")) {
					info.setCommentUrl(map.getString("commentUrl"));
				}
				ShareInfo shareInfo = new ShareInfo();
				if(map.containsKey("shareInfo")) {
					JSONObject mapShare = map.getJSONObject("shareInfo");
					shareInfo.setBusinessId(mapShare.getString("businessId"));
					shareInfo.setTitle(mapShare.getString("title"));
					shareInfo.setDesc(mapShare.getString("desc"));
					shareInfo.setCover(mapShare.getString("cover"));
					shareInfo.setTargetUrl(mapShare.getString("targetUrl"));
					info.setShareInfo(shareInfo);
				}
				// 卖家ID
				if(TextUtils.isEmpty(sellerId)) {
					sellerId = map.getString("sellerId");
				}
				if(map.containsKey("commentNamespace")) {
					info.setCommentNamespace(map.getString("commentNamespace"));
				}
				info.setcLikeNamespace("1000");
				info.setpLikeNamespace("1321");
				info.setvLikeNamespace("1322");
				info.setBrowseNamespace("9000");
				// The item's browseNamespace replaces the fixed value set just above. It is null
				// when the item has none.
				info.setBrowseNamespace(map.getString("browseNamespace"));
				info.setSourceType(map.getString("sourceType"));
				if(map.containsKey("collectInfo")) {
					info.setCollectInfo(map.getJSONObject("collectInfo"));
				}
				if(map.containsKey("bizTags")) {
					info.setBizTags(map.getJSONArray("bizTags"));
				}
				if(map.containsKey("followInfo")) {
					info.setFollowInfo(map.getJSONObject("followInfo"));
				}
				JSONObject rater = map.getJSONObject("userInfo");
				if (rater != null) {
					RaterInfo raterInfo = new RaterInfo();
					// 用户昵称
					raterInfo.setNick(rater.getString("userNick"));
					// 用户头像
					raterInfo.setHeadPic(rater.getString("userLogo"));
					info.setRater(raterInfo);
				}
				info.setHasDetail(true);
				JSONObject skuMap = map.getJSONObject("skuMap");
				if(skuMap != null) {
					Map<String, String> maps = new HashMap<String, String>();
					// SKU values of any JSON type are turned into strings. For example, 42 becomes
					// "42".
					for(Map.Entry<String, Object> entry : skuMap.entrySet()) {
						maps.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
					}
					info.setSkuMap(maps);
				}
				JSONObject coverInteract = map.getJSONObject("coverInteract");
				if(coverInteract != null) {
					InteractInfo interactInfo = new InteractInfo();
					interactInfo.setAlreadyLike(coverInteract.getBooleanValue("favourStatus"));
					interactInfo.setLikeCount(String
							.valueOf(coverInteract.getIntValue("favourCount")));
					info.setInteractInfo(interactInfo);
				}
				// The "elements" array takes priority over a single "element". Element types other
				// than pic and video add nothing, so an item can add zero entries.
				JSONArray elements = map.getJSONArray("elements");
				if(elements != null && elements.size() > 0) {
					for(int position=0; position<elements.size(); position++) {
						JSONObject item = elements.getJSONObject(position);
						if(item == null) {
							continue;
						}
						// Each element starts from a clone of the base entry, so setting the
						// picture or video on one element does not change the others.
						RatePictureInfo ele = (RatePictureInfo) info.clone();
						if("pic".equalsIgnoreCase(item.getString("type"))) {
							PicInfo picture = new PicInfo();
							picture.setCover(item.getBooleanValue("cover"));
							picture.setFileId(item.getLongValue("id"));
							picture.setThumbnail(item.getString("path"));
							ele.setPic(picture);
							ele.setPicUrl(item.getString("path"));
							pictures.add(ele);
						} else if("video".equalsIgnoreCase(item.getString("type"))) {
							VideoInfo videoInfo = new VideoInfo();
							videoInfo.setCloudVideoUrl(item.getString("videoPath"));
							videoInfo.setVideoId(item.getString("id"));
							videoInfo.setVideoVoice(true);
							videoInfo.setCoverUrl(item.getString("path"));
							// 业务名
							videoInfo.setBizCode("baobeipingjia");
							ele.setVideo(videoInfo);
							ele.setPicUrl(item.getString("path"));
							pictures.add(ele);
						}
					}
				} else if(map.getJSONObject("element") != null) {
					JSONObject item = map.getJSONObject("element");
					if(item != null) {
						RatePictureInfo ele = (RatePictureInfo) info.clone();
						if("pic".equalsIgnoreCase(item.getString("type"))) {
							PicInfo picture = new PicInfo();
							picture.setCover(item.getBooleanValue("cover"));
							picture.setFileId(item.getLongValue("id"));
							picture.setThumbnail(item.getString("path"));
							ele.setPic(picture);
							ele.setPicUrl(item.getString("path"));
							pictures.add(ele);
						} else if("video".equalsIgnoreCase(item.getString("type"))) {
							VideoInfo videoInfo = new VideoInfo();
							videoInfo.setCloudVideoUrl(item.getString("videoPath"));
							videoInfo.setVideoId(item.getString("id"));
							videoInfo.setVideoVoice(true);
							videoInfo.setCoverUrl(item.getString("path"));
							ele.setVideo(videoInfo);
							ele.setPicUrl(item.getString("path"));
							pictures.add(ele);
						}
					}
				}
			}
		}
		return pictures;
	}
	
	/**
	 * Rebuilds the preview list from rates cached in memory under tagId and the given key. An
	 * empty key or a missing cache gives an empty list.
	 */
	private List<RatePictureInfo> loadRateBundle(String cacheKey) {
		List<RatePictureInfo> result = new ArrayList<RatePictureInfo>();
		if(TextUtils.isEmpty(cacheKey)) {
			return result;
		}
		if(RateDisplayApplication.rateBundleDataHashMap != null && 
				RateDisplayApplication.rateBundleDataHashMap.get(tagId) != null && 
				RateDisplayApplication.rateBundleDataHashMap.get(tagId).get(cacheKey) != null) {
			// 读取评价集合
			RateBundleData bundleData = RateDisplayApplication.rateBundleDataHashMap.get(tagId).get(cacheKey);
			List<RateDetailInfo> details = bundleData.rateList;
			// totalPage is taken from the cache only when it is numeric, so hasPics can tell when
			// the last page has been reached.
			if(!TextUtils.isEmpty(bundleData.totalPage) && TextUtils.isDigitsOnly(bundleData.totalPage)) {
				totalPage = Integer.valueOf(bundleData.totalPage);
			}
			if(details == null) {
				return result;
			}
			for(int index=0; index<details.size(); index++) {
				RateDetailInfo info = details.get(index);
				// 图片信息
				List<PicInfo> pics = info.getFeedPicList();
				// 追评信息
				RateAppendedFeed append = info.getAppendedFeed();
				// Each rate is flattened in this order: its video, its pictures, the follow-up
				// video, then the follow-up pictures. For example, a rate with 1 video, 2 pictures
				// and 1 follow-up picture adds 4 entries.
				addVideoPicture(result, info, info.getVideo());
				if(pics != null && pics.size() > 0) {
					for(int i=0; i<pics.size(); i++) {
						RatePictureInfo item = new RatePictureInfo();
						copyRaterInfo(info, item);
						item.setAuctionNumId(info.getAuctionNumId());
						item.setRateId(info.getId());
						item.setInteractInfo(info.getInteractInfo());
						item.setAllowComment(info.isAllowComment());
						if(info.getAppendedFeed() != null) {
							item.setAppendFeedback(info.getAppendedFeed().getAppendedFeedback());
						}
						item.setcLikeNamespace("1000");
						item.setpLikeNamespace("1321");
						item.setvLikeNamespace("1322");
						item.setBrowseNamespace("9000");
						item.setHasDetail(info.isHasDetail());
						item.setShare(info.getShare());
						item.setFeedback(info.getFeedback());
						item.setStructureTextList(info.getStructureTextList());
						item.setAllowInteract(info.isAllowInteract());
						PicInfo pic = pics.get(i);
						// The entry url is built from the thumbnail by DisplayUtil.toImageUrl. The
						// PicInfo itself is stored unchanged.
						item.setPicUrl(DisplayUtil.toImageUrl(pic.getThumbnail()));
						item.setPic(pic);
						result.add(item);
					}
				}
				if(append != null) {
					addVideoPicture(result, info, append.getVideo());
					List<PicInfo> feeds = append.getAppendFeedPicList();
					// Moves on to the next rate when the follow-up has no pictures. The follow-up
					// video has already been added above.
					if(feeds == null || feeds.size() == 0) {
						continue;
					}
					for(int i=0; i<feeds.size(); i++) {
						RatePictureInfo item = new RatePictureInfo();
						copyRaterInfo(info, item);
						item.setcLikeNamespace("1000");
						item.setpLikeNamespace("1321");
						item.setvLikeNamespace("1322");
						item.setBrowseNamespace("9000");
						item.setAuctionNumId(info.getAuctionNumId());
						item.setRateId(info.getId());
						item.setInteractInfo(info.getInteractInfo());
						item.setAllowComment(info.isAllowComment());
						if(info.getAppendedFeed() != null) {
							item.setAppendFeedback(info.getAppendedFeed().getAppendedFeedback());
						}
						item.setHasDetail(info.isHasDetail());
						item.setShare(info.getShare());
						item.setFeedback(info.getFeedback());
						item.setStructureTextList(info.getStructureTextList());
						item.setAllowInteract(info.isAllowInteract());
						PicInfo feed = feeds.get(i);
						item.setPicUrl(DisplayUtil.toImageUrl(feed.getThumbnail()));
						item.setPic(feed);
						result.add(item);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 合并用户信息
	 * @param src
	 * @param dest
	 */
	private void copyRaterInfo(RateDetailInfo src, RatePictureInfo dest) {
		// The SKU map is shared with the source rate, not copied, while the rater details go into
		// a new RaterInfo.
		dest.setSkuMap(src.getSkuMap());
		RaterInfo item = new RaterInfo();
		item.setHeadPic(src.getHeadPicUrl());
		item.setNick(src.getUserNick());
		item.setUserIndexURL(src.getUserIndexURL());
		item.setUserProfileURL(src.getUserProfile());
		dest.setRater(item);
	}
	
	/**
	 * 图评添加视频
	 * @param pictures 列表集合
	 * @param feed 评论信息
	 * @param video 视频信息
	 */
	private void addVideoPicture(List<RatePictureInfo> pictures, RateDetailInfo feed, VideoInfo video) {
		// Only published videos ("1") with a playable url become entries. Anything else is skipped
		// without error.
		if(video == null || !"1".equals(video.getStatus()) || TextUtils.isEmpty(video.getCloudVideoUrl())) {
			return;
		}
		RatePictureInfo item = new RatePictureInfo();
		item.setVideo(video);
		copyRaterInfo(feed, item);
		item.setAuctionNumId(feed.getAuctionNumId());
		item.setRateId(feed.getId());
		item.setInteractInfo(feed.getInteractInfo());
		item.setAllowComment(feed.isAllowComment());
		if(feed.getAppendedFeed() != null) {
			item.setAppendFeedback(feed.getAppendedFeed().getAppendedFeedback());
		}
		item.setcLikeNamespace("1000");
		item.setpLikeNamespace("1321");
		item.setvLikeNamespace("1322");
		item.setBrowseNamespace("9000");
		item.setHasDetail(feed.isHasDetail());
		item.setShare(feed.getShare());
		item.setFeedback(feed.getFeedback());
		item.setStructureTextList(feed.getStructureTextList());
		item.setAllowInteract(feed.isAllowInteract());
		// A video entry's url is its cover image, and tag lookups and url matching use that url.
		item.setPicUrl(DisplayUtil.toImageUrl(video.getCoverUrl()));
		pictures.add(item);
	}

	@Override
	public HashMap<String, org.json.JSONObject> getImageCache() {
		// Returns the like and interaction status merged by replaceItem, keyed by content key.
		return contentCache;
	}

	@Override
	public HashMap<String, org.json.JSONObject> getDetailCache() {
		// Returns the item details merged by requestPage.
		return itemCache == null ? new HashMap<String, org.json.JSONObject>() : itemCache;
	}

	@Override
	public boolean isShowing() {
		return newPreview;
	}

	@Override
	public boolean isMore() {
		return newRate;
	}

	@Override
	public void updateItem(JSONObject request) {
		mtopRequest = request;
	}

	@Override
	public boolean isFirst() {
		// Old modes always report true. New modes report true when there is a stored request or a
		// non-empty extraLoad. For example, no request and an empty extraLoad gives false.
		if(!newPreview && !newRate) {
			return true;
		}
		return (!(mtopRequest == null && (extraLoad == null || extraLoad.isEmpty())));
	}
	
	@Override
	public int getTotalCount() {
		// Returns the content height limit in pixels from the page config, or 0 when no limit was
		// given.
		return contentMaxHeight;
	}

	@Override
	public JSONObject getStatus() {
		// Returns the extra loading parameters from the preview map, or null when none were given.
		return extraLoad;
	}
}

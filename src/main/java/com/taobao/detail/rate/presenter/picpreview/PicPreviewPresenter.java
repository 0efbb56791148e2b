/*
 * Runs the picture preview pager by sitting between a preview view and a PicListApi model, which
 * holds the picture list, the current index, the caches and the request state. The constructor
 * reads two remote switches, builds the model and registers itself with the view. Paging starts in
 * loadMore, which registers dataListener with the model; dataListener.onSuccess picks a parse path
 * from the model's state and feeds the result through onJsonListLoaded or onDataLoaded, which
 * update the model and tell the view to append. Each action (detail, profile, share, item,
 * comment, like, collect) reads the model's current index, checks it against the picture list,
 * then navigates or sends a request and records a track event. The loading and cachedData fields
 * keep garden-card fetches to one at a time and stop them once data has arrived.
 */
package com.taobao.detail.rate.presenter.picpreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.RateViewPagerActivity;
import com.taobao.detail.rate.model.interact.RateLikeAddRequest;
import com.taobao.detail.rate.model.interact.RateLikeRemoveRequest;
import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;
import com.taobao.detail.rate.model.itemrates.entity.ItemInfo;
import com.taobao.detail.rate.model.itemrates.entity.PicInfo;
import com.taobao.detail.rate.model.itemrates.entity.RateShareInfo;
import com.taobao.detail.rate.model.itemrates.entity.RaterInfo;
import com.taobao.detail.rate.model.itemrates.entity.ShareInfo;
import com.taobao.detail.rate.model.itemrates.entity.VideoInfo;
import com.taobao.detail.rate.model.piclist.PicListApi;
import com.taobao.detail.rate.model.piclist.PicListModel;
import com.taobao.detail.rate.model.piclist.entity.RatePictureInfo;
import com.taobao.detail.rate.model.piclist.response.RatePicListResponse;
import com.taobao.detail.rate.model.piclist.response.RatePicListResponseData;
import com.taobao.detail.rate.model.service.RateServiceImpl;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.detail.rate.view.EventCallback;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.util.TBSoundPlayer;
import com.ut.mini.UTAnalytics;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bravevel.RatePreviewContract;

/**
 * 评价图文详情预览页 Presenter
 */
public class PicPreviewPresenter implements RatePreviewContract.PreviewPresenter {

    /**
     * The activity given to the constructor; shareItem casts it to RateViewPagerActivity, and
     * refresh uses it to rebuild the model if that is ever null.
     */
    private Context context;
    private RatePreviewContract.PreviewView view;
    /**
     * Almost every presenter method delegates here, so this model is the single owner of list
     * contents, current index and request flags.
     */
    private PicListApi picListModel;
    /**
     * True while a garden-card request is in flight; each of its three callbacks clears it, so a
     * failed request does not block later attempts.
     */
    private boolean loading = false;
    /**
     * Garden-card response data; it stays null until the first successful fetch, and while it is
     * null loadMore may start another fetch.
     */
    private JSONObject cachedData;
    private boolean gardenCardEnabled = false;
    private boolean browseOpen = true;

    public PicPreviewPresenter(RatePreviewContract.PreviewView view, Activity activity) {
        this.context = activity;
        this.view = view;
        // Boolean.valueOf returns true only for "true" in any letter case, so any other value, for
        // example "1" or "yes", leaves the garden card switched off.
        String switchValue = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "gardenCard", "false");
        if (!TextUtils.isEmpty(switchValue)) {
            this.gardenCardEnabled = Boolean.valueOf(switchValue);
        }
        // When this switch resolves to false, onPageSelected still notifies the view but no longer
        // moves the model's current index.
        String browseValue = OrangeConfig.getInstance().getConfig("tb_ratedisplay_Android", "browseOpen", "true");
        if (!TextUtils.isEmpty(browseValue)) {
            this.browseOpen = Boolean.valueOf(browseValue);
        }
        // The model is created before the view receives the presenter, so any presenter call the
        // view makes from then on finds picListModel set.
        picListModel = new PicListModel(activity);
        view.setPresenter(this);
    }

    @Override
    public boolean handleIntent(Intent intent) {
        return picListModel.handleIntent(intent);
    }

    @Override
    public com.alibaba.fastjson.JSONObject getPageInfo() {
        return picListModel.getStatus();
    }

    /**
     * Three outcomes: with no pictures yet it either shows the loading tip or starts loading
     * through dataListener; once the model is ready it shows the server's scroll text or the
     * no-more tip; otherwise it may start a garden-card fetch.
     */
    @Override
    public void loadMore() {
        //加载更多
        if (!picListModel.hasPics()) {
            if (picListModel.isLoading()) {
                view.setLoadingTipRes(true, R.string.rate_loading_tip);
            } else {
                // The result of the load arrives in dataListener, which parses it and calls
                // onJsonListLoaded or onDataLoaded.
                picListModel.addListener(dataListener);
            }
        } else {
            if (picListModel.isReady()) {
                //请求加载完毕后无下一页,则显示文案
                com.alibaba.fastjson.JSONObject object = picListModel.getStatus();
                // A server-provided "scrollText" in the page status takes precedence over the
                // built-in no-more-data string.
                if (object != null && object.containsKey("scrollText")) {
                    view.setLoadingTip(true, object.getString("scrollText"));
                } else {
                    view.setLoadingTipRes(true, R.string.rate_nomore_data);
                }
            } else {
                // Only the first loadMore while cachedData is still null starts a fetch; after a
                // successful fetch the same call shows the no-more tip instead, and
                // fetchGardenCard itself drops calls made while one is running.
                if (gardenCardEnabled && cachedData == null) {
                    fetchGardenCard();
                    view.setLoadingTipRes(true, R.string.rate_loading_tip);
                } else {
                    view.setLoadingTipRes(true, R.string.rate_nomore_data);
                }
            }
        }
    }

    public void selectIndex(int index) {
        picListModel.setCurrentIndex(index);
    }

    /**
     * 业务请求成功
     */
    public void onDataLoaded(RatePicListResponseData data) {
        // A null response is ignored and the view is left unchanged; otherwise the model absorbs
        // the data first and the view is only told to append when the resulting list is non-empty.
        if (data != null) {
            picListModel.onResponse(data);
            List<RatePictureInfo> pics = picListModel.getPictures();
            if ((pics == null || pics.size() == 0)) {
                view.setLoadingTipRes(true, R.string.rate_nomore_data);
            } else {
                view.appendPictures();
            }
        }
    }

    /**
     * Unlike onDataLoaded, this path also sets the model's loading flag: true when the resulting
     * list is empty (paired with the no-more tip), false when pictures exist and the view appends
     * them.
     */
    public void onJsonListLoaded(com.alibaba.fastjson.JSONArray data) {
        if (data != null) {
            picListModel.setPicArray(data);
            List<RatePictureInfo> pics = picListModel.getPictures();
            if ((pics == null || pics.size() == 0)) {
                picListModel.setLoading(true);
                view.setLoadingTipRes(true, R.string.rate_nomore_data);
            } else {
                picListModel.setLoading(false);
                view.appendPictures();
            }
        }
    }

    @Override
    public void onPageChanged(boolean refresh, int index, float percent, int pixel) {
        // The loading tip is shown on every page change while the model is loading, whether or not
        // this is a refresh.
        if (picListModel.isLoading()) {
            view.setLoadingTipRes(true, R.string.rate_loading_tip);
        }
        // Non-refresh page changes stop after the tip; only a refresh makes the view rebuild its
        // page data.
        if (refresh) {
            if (refresh) {
                // On refresh the index passed in is ignored, and the model's current position from
                // getIndex() is used instead.
                index = picListModel.getIndex();
            }
            // The model's picture array is built around the chosen index with the second argument
            // true for the refresh case, while onPageSelected passes false.
            view.onPageChanged(index, picListModel.getIndex(), picListModel.buildPicArray(index, true));
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The view is notified before the model's index moves, so it receives the new position and
        // the previous index; for example a swipe from 3 to 4 calls the view with 4 and 3.
        view.onPageChanged(position, picListModel.getIndex(), picListModel.buildPicArray(position, false));
        if (browseOpen) {
            picListModel.setCurrentIndex(position);
        }
    }

    @Override
    public void onPageShow(Context context) {
        //页面切换 切换埋点
        if (picListModel != null) {
            if (isPaged()) {
                // The page view is recorded under the model's current track key with the model's
                // parameters.
                RateTrackUtil.trackPageView(context, picListModel.getCurrentKey(), picListModel.getParams());
            } else {
                RateTrackUtil.trackPageView(context, picListModel.getCurrentKey(), picListModel.getParams());
            }
        } else {
            RateTrackUtil.trackPageView(context, "Page_PicView", picListModel.getParams());
        }
    }

    @Override
    public void onPageResume(Context context) {
        RateTrackUtil.trackPageResume(context);
    }

    @Override
    public String getPageName() {
        // The page name is the current picture id taken from the model.
        return picListModel.getPicId();
    }

    @Override
    public boolean hasNext() {
        return picListModel.isFirst();
    }

    @Override
    public void openShareUrl() {
        // Only a picture that reports isHasDetail and carries a non-empty share URL can open the
        // detail page; any other case returns silently with no navigation or tracking.
        com.alibaba.fastjson.JSONObject object = null;
        if (picListModel != null) {
            // getIndex() is the position of the picture on screen. The bounds check keeps a stale
            // position from indexing past the list.
            int index = picListModel.getIndex();
            List<RatePictureInfo> list = picListModel.getPictures();
            if (list != null && index < list.size() && index >= 0) {
                RatePictureInfo ratePictureInfo = list.get(index);
                if (ratePictureInfo != null && ratePictureInfo.isHasDetail()) {
                    RateShareInfo shareInfo = ratePictureInfo.getShare();
                    if (shareInfo != null) {
                        String uri = shareInfo.getShareURL();
                        if (!TextUtils.isEmpty(uri)) {
                            //跳转图文详情页
                            Map<String, String> pageProperties = picListModel.getExtras();
                            // The next-page properties are set before navigating so the tracker
                            // can attach the model's extras to the page being opened.
                            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pageProperties);
                            //跳转到图文详情页
                            Nav.from(Globals.getApplication()).toUri(uri);
                            //切换埋点
                            object = picListModel.toJson(ratePictureInfo);
                            // The click is tracked as "FeedDetail" with the picture's JSON form,
                            // only after navigation was attempted.
                            RateTrackUtil.trackEvent(picListModel.getCurrentKey(), "FeedDetail", object);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void openUserIndex() {
        // Same index and bounds checks as openShareUrl, but the target is the rater's user index
        // URL and the event is "Profile".
        com.alibaba.fastjson.JSONObject object = null;
        if (picListModel != null) {
            int index = picListModel.getIndex();
            List<RatePictureInfo> list = picListModel.getPictures();
            if (list != null && index < list.size() && index >= 0) {
                RatePictureInfo ratePictureInfo = list.get(index);
                if (ratePictureInfo != null && ratePictureInfo.getRater() != null) {
                    RaterInfo raterInfo = ratePictureInfo.getRater();
                    if (raterInfo != null) {
                        String uri = raterInfo.getUserIndexURL();
                        if (!TextUtils.isEmpty(uri)) {
                            Map<String, String> pageProperties = picListModel.getExtras();
                            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pageProperties);
                            //跳转到用户个人中心页
                            Nav.from(Globals.getApplication()).toUri(uri);
                            //切换埋点
                            object = picListModel.toJson(ratePictureInfo);
                            RateTrackUtil.trackEvent(picListModel.getCurrentKey(), "Profile", object);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void shareItem() {
        //打开分享item
        com.alibaba.fastjson.JSONObject object = null;
        // Unlike the navigation actions, sharing does not check for a target URL; any non-null
        // ShareInfo is passed on with its fields copied as they are.
        if (picListModel != null) {
            int index = picListModel.getIndex();
            List<RatePictureInfo> list = picListModel.getPictures();
            if (list != null && index < list.size() && index >= 0) {
                RatePictureInfo ratePictureInfo = list.get(index);
                if (ratePictureInfo != null && ratePictureInfo.getShareInfo() != null) {
                    ShareInfo info = ratePictureInfo.getShareInfo();
                    if (info != null) {
                        ShareContent shareContent = new ShareContent();
                        shareContent.businessId = info.getBusinessId();
                        shareContent.title = info.getTitle();
                        shareContent.description = info.getDesc();
                        shareContent.imageUrl = info.getCover();
                        shareContent.url = info.getTargetUrl();
                        // The share call needs the presenter to have been built with a
                        // RateViewPagerActivity; any other activity makes this cast throw.
                        ShareBusiness.share((RateViewPagerActivity) context, shareContent);
                        //切换埋点
                        object = picListModel.toJson(ratePictureInfo);
                        RateTrackUtil.trackEvent(picListModel.getCurrentKey(), "Share", object);
                    }
                }
            }
        }
    }

    @Override
    public void openItemDetail() {
        //打开商品详情
        com.alibaba.fastjson.JSONObject object = null;
        // Opens the item's detail URL when the current picture has item info with a non-empty URL,
        // and tracks it as "Item".
        if (picListModel != null) {
            int index = picListModel.getIndex();
            List<RatePictureInfo> list = picListModel.getPictures();
            if (list != null && index < list.size() && index >= 0) {
                RatePictureInfo ratePictureInfo = list.get(index);
                if (ratePictureInfo != null && ratePictureInfo.getItemInfo() != null) {
                    ItemInfo itemInfo = ratePictureInfo.getItemInfo();
                    if (itemInfo != null) {
                        String detailUrl = itemInfo.getDetailUrl();
                        if (!TextUtils.isEmpty(detailUrl)) {
                            Map<String, String> pageProperties = picListModel.getExtras();
                            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pageProperties);
                            //跳转到商品详情页
                            Nav.from(Globals.getApplication()).toUri(detailUrl);
                            //切换埋点
                            object = picListModel.toJson(ratePictureInfo);
                            RateTrackUtil.trackEvent(picListModel.getCurrentKey(), "Item", object);
                        }
                    }
                }
            }
        }
    }


    @Override
    public String getTitle() {
        return picListModel.getNextUrl();
    }

    @Override
    public String getPageTrackName() {
        // Falls back to "Page_PicView" when there is no model.
        String currentKey = "Page_PicView";
        if (picListModel != null) {
            currentKey = picListModel.getCurrentKey();
        }
        return currentKey;
    }

    @Override
    public boolean isPaged() {
        return picListModel.isReady();
    }

    /**
     * Toggles two separate like states for the current picture: a media-level like (picture or
     * video) held in the model's image cache, and a rate-level like held in the picture's
     * InteractInfo. isTracksend stops the second block from overwriting the view once the first
     * updated it, and isLikeTracked stops the like from being tracked twice.
     */
    @Override
    public void toggleLike() {
        List<RatePictureInfo> picList = picListModel.getPictures();
        int index = picListModel.getIndex();
        boolean isTracksend = false;
        boolean isLikeTracked = false;
        int pLikeNamespace = 0;
        String rateId = "";
        boolean cancel = false;
        boolean preCancel = false;
        boolean isVideo = false;
        // Out-of-range indexes, a null list or a null entry make the whole call do nothing.
        if (picList != null && index < picList.size() && index >= 0) {
            RatePictureInfo ratePic = picList.get(index);
            if (ratePic == null) {
                return;
            }
            //根据状态切换取消点赞或者添加点赞
            if (ratePic != null) {
                // A video takes precedence: its id becomes the media id and the video namespace is
                // used; otherwise the picture's file id and picture namespace are used.
                VideoInfo video = ratePic.getVideo();
                if (video != null) {
                    rateId = video.getVideoId();
                    isVideo = true;
                } else {
                    PicInfo pic = ratePic.getPic();
                    if (pic != null) {
                        rateId = String.valueOf(pic.getFileId());
                    }
                }
                JSONObject cacheData = null;
                // The cache is only consulted for non-empty, all-digit ids above zero, so an id of
                // "0" or "" goes without a media-level cache entry.
                if (!TextUtils.isEmpty(rateId) && TextUtils.isDigitsOnly(rateId) && Long.valueOf(rateId) > 0) {
                    cacheData = picListModel.getImageCache().get(rateId);
                }
                if (isVideo) {
                    String namespace = ratePic.getvLikeNamespace();
                    // An empty namespace leaves pLikeNamespace at 0, which later skips the
                    // media-level request entirely.
                    if (!TextUtils.isEmpty(namespace)) {
                        pLikeNamespace = Integer.valueOf(namespace);
                    }
                } else {
                    String namespace = ratePic.getpLikeNamespace();
                    if (!TextUtils.isEmpty(namespace)) {
                        pLikeNamespace = Integer.valueOf(namespace);
                    }
                }
                //设置点赞
                if (cacheData != null) {
                    try {
                        JSONObject object = cacheData.getJSONObject(String.valueOf(pLikeNamespace));
                        if (object != null) {
                            preCancel = object.optBoolean("link");
                            int count = object.optInt("count");
                            if (preCancel) {
                                count = count > 0 ? count - 1 : 0;
                            } else {
                                count++;
                            }
                            cancel = !preCancel;
                            try {
                                object.put("link", cancel);
                                object.put("count", count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Marks that the view already shows the new media-level state, so the
                            // rate-level block below leaves the view alone.
                            isTracksend = true;
                            view.setLikedState(cancel);
                            // A count of zero shows the appreciate label instead of the number.
                            if (count == 0) {
                                view.setLikeCount(Globals.getApplication().getString(R.string.rate_appreciate));
                            } else {
                                view.setLikeCount(DisplayUtil.formatCount(count));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //接口请求
                if (pLikeNamespace > 0) {
                    final String id = rateId;
                    final int ns = pLikeNamespace;
                    if (preCancel) {
                        //取消点赞
                        RateLikeRemoveRequest removeRequest = new RateLikeRemoveRequest();
                        removeRequest.setTargetId(Long.valueOf(id));
                        removeRequest.setNamespace(ns);
                        RateServiceImpl.getInstance().requestData(removeRequest);

                    } else {
                        //添加点赞
                        TBSoundPlayer.getInstance().playScene(5);

                        //添加点赞
                        RateLikeAddRequest addRateRequest = new RateLikeAddRequest();
                        addRateRequest.setTargetId(Long.valueOf(id));
                        addRateRequest.setNamespace(ns);
                        RateServiceImpl.getInstance().requestData(addRateRequest);
                    }
                    // The track event names the media id and type and is recorded even when the
                    // cache update above did not happen.
                    com.alibaba.fastjson.JSONObject object = picListModel.toJson(ratePic);
                    object.put("media_id", rateId);
                    object.put("media_type", isVideo ? "video" : "pic");
                    RateTrackUtil.trackEvent(picListModel.getCurrentKey(), preCancel ? "CancelLike" : "Like", object);
                    isLikeTracked = true;
                }
            }
            // Rate-level state is toggled from InteractInfo: liked with "1" becomes unliked with
            // 0, unliked with "7" becomes liked with 8, and an empty count is read as 0.
            InteractInfo interactInfo = ratePic.getInteractInfo();
            if (interactInfo != null) {
                boolean isLiked = interactInfo.getAlreadyLike();
                int likeCount = 0;
                if (!TextUtils.isEmpty(interactInfo.getLikeCount())) {
                    likeCount = Integer.valueOf(interactInfo.getLikeCount());
                }
                if (isLiked) {
                    likeCount = likeCount - 1;
                    if (likeCount <= 0) {
                        likeCount = 0;
                    }
                } else {
                    likeCount++;
                }

                //判断命名空间集合有值才进行点赞
                if (!TextUtils.isEmpty(ratePic.getcLikeNamespace()) && TextUtils.isDigitsOnly(ratePic.getcLikeNamespace())) {
                    if (!isTracksend) {
                        //客户点击立刻改变状态
                        view.setLikedState(!isLiked);
                        if (likeCount == 0) {
                            view.setLikeCount(Globals.getApplication().getString(R.string.rate_appreciate));
                        } else {
                            view.setLikeCount(DisplayUtil.formatCount(likeCount));
                        }
                    }
                    interactInfo.setAlreadyLike(!isLiked);
                    interactInfo.setLikeCount(String.valueOf(likeCount));
                }
                //进行点赞
                interactInfo.setAlreadyLike(!isLiked);
                interactInfo.setLikeCount(String.valueOf(likeCount));

                // 同一评价的其他图片共享互动信息
                String picRateId = ratePic.getRateId();
                if (picRateId != null) {
                    for (int count = 0; count < picList.size(); count++) {
                        RatePictureInfo current = picList.get(count);
                        if (current != null && picRateId.equals(current.getRateId())) {
                            current.setInteractInfo(interactInfo);
                            picList.set(count, current);
                        }
                    }
                }

                // A rate id that is empty or not all digits leaves the target id at 0.
                long targetId = 0;
                if (!TextUtils.isEmpty(ratePic.getRateId()) && TextUtils.isDigitsOnly(ratePic.getRateId())) {
                    targetId = Long.valueOf(ratePic.getRateId());
                }

                if (!TextUtils.isEmpty(ratePic.getcLikeNamespace()) && TextUtils.isDigitsOnly(ratePic.getcLikeNamespace())) {
                    // isLiked is the state before the toggle, so a previously liked rate sends a
                    // remove request and an unliked one sends an add request.
                    if (isLiked) {
                        RateLikeRemoveRequest likeRemoveRequest = new RateLikeRemoveRequest();
                        likeRemoveRequest.setTargetId(targetId);
                        likeRemoveRequest.setNamespace(Long.valueOf(ratePic.getcLikeNamespace()));
                        RateServiceImpl.getInstance().requestData(likeRemoveRequest);
                    } else {
                    //获取请求数据
                    RateLikeAddRequest likeAddRequest = new RateLikeAddRequest();
                    likeAddRequest.setTargetId(targetId);
                    likeAddRequest.setNamespace(Long.valueOf(ratePic.getcLikeNamespace()));
                    RateServiceImpl.getInstance().requestData(likeAddRequest);
                    }
                    // The rate-level event is only tracked when the media-level branch did not
                    // already record one.
                    if (!isLikeTracked) {
                        RateTrackUtil.trackEvent(picListModel.getCurrentKey(), isLiked ? "CancelLike" : "Like", picListModel.toJson(ratePic));
                    }
                }
            }
        }
    }

    /**
     * Receives list-page results for requests started in loadMore; each callback resets the
     * model's flags so that later loads can run.
     */
    private IRemoteBaseListener dataListener = new IRemoteBaseListener() {
        @Override
        public void onSystemError(int flag, MtopResponse response, Object ex) {
            // A failure resets the model's flags with the second argument true, whereas successful
            // paths pass false.
            picListModel.setFlags(false, true);
            view.setLoadingTipRes(true, R.string.rate_loading_fail);
            // The toast text is chosen by cause: rate-limited API, network error, or any other
            // system error.
            if (response.isApiLockedResult()) {
                view.showToast("哎哟喂，被挤爆啦，请稍后重试");
            } else if (response.isNetworkError()) {
                view.showToast("亲，您的手机网络不太顺畅喔~");
            } else {
                view.showToast("小二很忙，系统很累，请稍后重试");
            }
        }

        @Override
        public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object o) {
            // The parse path is picked by model state: while showing, the data's "mtopRequest"
            // object and "list" array; in more mode, the whole data as RatePicListResponseData;
            // when ready, "pagination" and "list"; otherwise the typed response object.
            if (picListModel.isShowing()) {
                JSONObject rootData = response.getDataJsonObject();
                if (rootData != null) {
                    JSONObject requestData = rootData.optJSONObject("mtopRequest");
                    if (requestData != null) {
                        String dataJsonString = requestData.toString();
                        // The org.json object is converted to a fastjson object by serialising it
                        // to a string and parsing it again, because the model works with fastjson
                        // types.
                        final com.alibaba.fastjson.JSONObject data = JSON.parseObject(dataJsonString);
                        picListModel.updateItem(data);
                    }
                    JSONArray jsonArray = rootData.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String dataJsonString = jsonArray.toString();
                        com.alibaba.fastjson.JSONArray array = JSON.parseArray(dataJsonString);
                        onJsonListLoaded(array);
                    } else {
                        // An empty or missing list sets the model's loading flag to true without
                        // touching the view.
                        picListModel.setLoading(true);
                    }
                }
                picListModel.setFlags(false, false);
            } else if (picListModel.isMore()) {
                //加载更多请求
                JSONObject rootData = response.getDataJsonObject();
                if (rootData != null) {
                    String dataJsonString = rootData.toString();
                    RatePicListResponseData data = JSON.parseObject(dataJsonString, RatePicListResponseData.class);
                    onDataLoaded(data);
                    // After a more-page arrives, a garden card is fetched only if the switch is on
                    // and the model now holds pictures.
                    if (picListModel.hasPics() && gardenCardEnabled) {
                        fetchGardenCard();
                    }
                    picListModel.setFlags(false, false);
                }
            } else {
                if (picListModel.isReady()) {
                    JSONObject rootData = response.getDataJsonObject();
                    if (rootData != null) {
                        JSONObject pagination = rootData.optJSONObject("pagination");
                        if (pagination != null) {
                            String dataJsonString = pagination.toString();
                            com.alibaba.fastjson.JSONObject status = JSON.parseObject(dataJsonString);
                            // Pagination data updates the model's page status before the list is
                            // appended, so the status read later by loadMore matches the new list.
                            picListModel.onPicData(status);
                        }
                        JSONArray jsonArray = rootData.optJSONArray("list");
                        if (jsonArray != null) {
                            String dataJsonString = jsonArray.toString();
                            com.alibaba.fastjson.JSONArray array = JSON.parseArray(dataJsonString);
                            onJsonListLoaded(array);
                        }
                    }
                    picListModel.setFlags(false, false);
                } else {
                    // Falls back to the typed response; a null result skips onDataLoaded but the
                    // flags are still reset below.
                    RatePicListResponse apiResult = (RatePicListResponse) baseOutDo;
                    if (apiResult != null) {
                        RatePicListResponseData list = apiResult.getData();
                        onDataLoaded(list);
                    }
                    if (picListModel.hasPics() && gardenCardEnabled) {
                        fetchGardenCard();
                    }
                    picListModel.setFlags(false, false);
                }
            }
        }

        @Override
        public void onError(int i, MtopResponse response, Object ex) {
            // Business errors reset the flags and show the failure tip like system errors, but
            // without a toast.
            picListModel.setFlags(false, true);
            view.setLoadingTipRes(true, R.string.rate_loading_fail);
        }
    };

    @Override
    public void toggleCollect(final EventCallback callback) {
        List<RatePictureInfo> picList = picListModel.getPictures();
        int index = picListModel.getIndex();
        if (picList != null && index < picList.size() && index >= 0) {
            RatePictureInfo ratePic = picList.get(index);
            if (ratePic == null) {
                return;
            }
            com.alibaba.fastjson.JSONObject collectInfo = ratePic.getCollectInfo();
            if (collectInfo != null) {
                boolean isFavored = false;
                if (collectInfo.containsKey("isFavored")) {
                    isFavored = collectInfo.getBoolean("isFavored");
                }
                picListModel.refreshItem(collectInfo, callback);
                com.alibaba.fastjson.JSONObject object = picListModel.toJson(ratePic);
                String currentKey = isFavored ? "CancelCollect" : "Collect";
                RateTrackUtil.trackEvent(picListModel.getCurrentKey(), currentKey, object);
            }
        }
    }

    @Override
    public boolean isSameItem(int position, int refresh) {
        boolean result = false;
        if (position == refresh) {
            result = true;
        } else if (refresh > position) {
            result = false;
        } else {
            List<RatePictureInfo> pics = picListModel.getPictures();
            // Since refresh is smaller than position here, checking position against the list size
            // also keeps refresh in range.
            if (pics != null && position <= pics.size() - 1 && position >= 0 && refresh >= 0) {
                RatePictureInfo fromInfo = pics.get(position);
                RatePictureInfo toInfo = pics.get(refresh);
                if (fromInfo != null && toInfo != null) {
                    //判断是否相同的具体信息
                    if (fromInfo.equals(toInfo)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasPrevious() {
        return picListModel.canLoadMore();
    }

    @Override
    public boolean isLoadingMore() {
        return picListModel.isCollapsed();
    }

    /**
     * Uses the picture's own comment URL when it has one; otherwise it opens the detail page
     * through the share URL with a parameter that depends on the comment count.
     */
    @Override
    public void openComment() {
        com.alibaba.fastjson.JSONObject object = null;
        //进行打开评论
        List<RatePictureInfo> list = getPictureList();
        int index = getCurrentIndex();
        if (list != null && getCurrentIndex() < list.size() && getCurrentIndex() >= 0) {
            RatePictureInfo ratePictureInfo = list.get(index);
            if (ratePictureInfo != null) {
                if (!TextUtils.isEmpty(ratePictureInfo.getCommentUrl())) {
                    String url = ratePictureInfo.getCommentUrl();
                    Map<String, String> pageProperties = picListModel.getExtras();
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pageProperties);
                    Nav.from(Globals.getApplication()).toUri(url);
                    object = picListModel.toJson(ratePictureInfo);
                    RateTrackUtil.trackEvent(picListModel.getCurrentKey(), "Comment", object);
                } else {
                    //打开评论图文详情页
                    RateShareInfo shareInfo = ratePictureInfo.getShare();
                    if (shareInfo != null) {
                        InteractInfo interactInfo = ratePictureInfo.getInteractInfo();
                        if (interactInfo != null) {
                            int level = 0;
                            // An empty or non-numeric comment count is read as zero comments.
                            if (!TextUtils.isEmpty(interactInfo.getCommentCount()) && TextUtils.isDigitsOnly(interactInfo.getCommentCount())) {
                                level = Integer.valueOf(interactInfo.getCommentCount());
                            }
                            String uri = shareInfo.getShareURL();
                            if (!TextUtils.isEmpty(uri)) {
                                //跳转图文详情页
                                //带上参数打开评论框
                                StringBuilder builder = new StringBuilder(uri);
                                // With zero comments the detail page opens with the keyboard
                                // shown; with one or more it scrolls to the comment area.
                                if (level == 0) {
                                    //直接打开评论
                                    builder.append("&isShowKeyboard=1");
                                } else {
                                    //滚动到评论区
                                    builder.append("&needScroll=true");
                                }
                                Map<String, String> pageProperties = picListModel.getExtras();
                                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pageProperties);
                                //跳转到图文详情页
                                Nav.from(Globals.getApplication()).toUri(builder.toString());
                                //切换埋点
                                object = picListModel.toJson(ratePictureInfo);
                                RateTrackUtil.trackEvent(picListModel.getCurrentKey(), "FeedDetail", object);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCurrentIndex() {
        // Index 0 is returned when there is no model.
        int index = 0;
        if (picListModel != null) {
            index = picListModel.getIndex();
        }
        return index;
    }

    @Override
    public String[] getTabNames() {
        return picListModel.getTags();
    }

    @Override
    public List<RatePictureInfo> getPictureList() {
        // An empty list is returned only when there is no model; otherwise the model's list is
        // returned as it is.
        List<RatePictureInfo> list = new ArrayList<>();
        if (picListModel != null) {
            list = picListModel.getPictures();
        }
        return list;
    }

    @Override
    public HashMap<String, JSONObject> getPicInfoMap() {
        // This is the image cache that toggleLike reads and updates for media-level likes.
        HashMap<String, JSONObject> map = new HashMap<>();
        if (picListModel != null) {
            map = picListModel.getImageCache();
        }
        return map;
    }

    @Override
    public HashMap<String, JSONObject> getLikeMap() {
        // Served from the model's detail cache, which is separate from the image cache behind
        // getPicInfoMap.
        return picListModel.getDetailCache();
    }

    @Override
    public void requestPage(String url, EventCallback callback) {
        picListModel.requestPage(url, callback);
    }

    @Override
    public void replaceItem(com.alibaba.fastjson.JSONObject item, EventCallback callback) {
        picListModel.replaceItem(item, callback);
    }

    @Override
    public void bindPicData(com.alibaba.fastjson.JSONObject data, EventCallback callback) {
        picListModel.bindPicData(data, callback);
    }

    @Override
    public com.alibaba.fastjson.JSONArray getTagArray() {
        // An empty array is returned when there is no model.
        com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
        if (picListModel != null) {
            array = picListModel.getPicArray();
        }
        return array;
    }

    @Override
    public com.alibaba.fastjson.JSONObject getPictureInfo(int index) {
        // An out-of-range index or null entry yields an empty JSON object rather than null.
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        List<RatePictureInfo> list = getPictureList();
        if (list != null && index < list.size() && index >= 0) {
            RatePictureInfo ratePictureInfo = list.get(index);
            if (ratePictureInfo != null) {
                if (picListModel != null) {
                    data = picListModel.toJson(ratePictureInfo);
                }
            }
        }
        return data;
    }

    @Override
    public int getTotalCount() {
        // Negative totals from the model are reported as 0.
        return picListModel.getTotalCount() > 0 ? picListModel.getTotalCount() : 0;
    }

    @Override
    public void refresh() {
        // A rebuilt model starts from the context alone; it does not receive the intent that
        // handleIntent passed to the original model.
        if (picListModel == null) {
            picListModel = new PicListModel(context);
        }

        int pos = picListModel.getIndex();
        // Position 0 is written back to the model through selectIndex; other positions are left as
        // they are.
        if (pos == 0) {
            selectIndex(pos);
        }

        // With two or fewer pictures, for example 2, refresh starts loadMore to fill the pager.
        if (picListModel.getPictures().size() <= 2) {
            loadMore();
        }
    }

    /**
     * The loading flag lets one request run at a time; a successful response is kept in cachedData
     * and bound to the view, while a failure leaves cachedData null so the next loadMore can
     * retry.
     */
    public void fetchGardenCard() {
        if (loading) {
            return;
        }
        loading = true;
        picListModel.requestGardenCard(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse response, Object ex) {
                loading = false;
            }

            @Override
            public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                cachedData = response.getDataJsonObject();
                loading = false;
                view.bindGardenData(cachedData);
            }

            @Override
            public void onError(int i, MtopResponse response, Object ex) {
                loading = false;
            }
        });
    }
}

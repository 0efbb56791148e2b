/*
 * A ViewPager adapter that turns a JSON array of picture and video entries into pages built by
 * PageViewItemLayout. After the entries it can add one or two extra pages: lastView first, then
 * loadingView. setPrimaryItem drives playback through a single RateVideoPreviewManager that all
 * pages share. When the selection moves to a video entry, the adapter detaches the player. It then
 * either lets the manager keep the same video, or starts playback on wifi (or on the first
 * selection when the status is FromVideo), provided a "width:height" size is already in sizeMap.
 * sizeMap and autoPlayMap are handed to every page layout, so pages and adapter read and write the
 * same maps.
 */
package com.taobao.detail.rate.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.taobao.util.NetworkUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.RateVideoPreviewManager;
import com.taobao.detail.rate.model.BaseVideoInfo;
import com.taobao.detail.rate.util.RateTrackUtil;
import com.taobao.detail.rate.widget.PageViewItemLayout;
import com.taobao.tao.Globals;

import java.util.HashMap;

public class CommonPagerAdapter extends PagerAdapter {
    /**
     * Page index equals entry index for positions below data.size(). Each entry carries a "type"
     * and either a "picUrl" or a "video" object.
     */
    private JSONArray data;
    private Context context;
    private View.OnClickListener itemClickListener;
    @Nullable
    private View loadingView;
    @Nullable
    private View lastView;
    private View currentView;
    /**
     * Starts at -1 so the first setPrimaryItem call, for position 0, is not skipped by the
     * equality guard.
     */
    private int currentPosition = -1;
    /**
     * True only until the first setPrimaryItem selection finishes. Combined with the FromVideo
     * status, it allows one playback without wifi.
     */
    private boolean isFirstSelect = true;
    private boolean autoPlay = true;
    private RateVideoPreviewManager videoManager;
    /**
     * Keyed by page position, with values such as "720:1280". setPrimaryItem only reads it; the
     * page layouts receive the same map.
     */
    private HashMap<Integer, String> sizeMap = new HashMap<Integer, String>();
    /**
     * Set to false when setPrimaryItem starts playback itself, and to true when it wanted to play
     * but no usable size was recorded yet.
     */
    private HashMap<Integer, Boolean> autoPlayMap = new HashMap<Integer, Boolean>();
    private PageViewItemLayout.TranslationListener translationListener;
    private String pageName;

    /**
     * The video manager exists only for an Activity context.
     */
    public CommonPagerAdapter(Context context, @NonNull JSONArray data) {
        this.context = context;
        this.data = data;
        if (this.context instanceof Activity) {
            videoManager = new RateVideoPreviewManager((Activity) this.context);
        }
    }

    public void setTranslationListener(PageViewItemLayout.TranslationListener translationListener) {
        this.translationListener = translationListener;
    }

    public RateVideoPreviewManager getVideoManager() {
        return videoManager;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setData(JSONArray data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public void setDataWithPage(JSONArray data, String pageName) {
        this.data = data;
        this.pageName = pageName;
        this.notifyDataSetChanged();
    }

    /**
     * Falls back to "Page_PicView" when no page name was set or it is empty. The result is used
     * for the "Play" tracking event and passed to every page layout.
     */
    private String getPageName() {
        if (android.text.TextUtils.isEmpty(pageName)) {
            return "Page_PicView";
        }
        return pageName;
    }

    //删除一项数据，type 类型 pic video，value 是图片URL或videoId
    public void removeItem(String type, String value) {
        // Removes only the first matching entry, then rebuilds every page. Type matching ignores
        // case. A "pic" match compares picUrl, and a "video" match compares video.videoId.
        for (int i = 0; i < data.size(); i++) {
            JSONObject item = data.getJSONObject(i);
            if (item == null) {
                continue;
            }
            if ("pic".equalsIgnoreCase(type) && type.equalsIgnoreCase(item.getString("type"))) {
                if (item.getString("picUrl").equals(value)) {
                    data.remove(i);
                    break;
                }
            } else if ("video".equalsIgnoreCase(type) && type.equalsIgnoreCase(item.getString("type"))) {
                JSONObject curitem = item.getJSONObject("video");
                if (curitem != null && curitem.getString("videoId").equals(value)) {
                    data.remove(i);
                    break;
                }

            }

        }
        this.notifyDataSetChanged();
    }

    public boolean isMuted(int index) {
        // Parses the entry's "video" JSON afresh on each call. Returns false for entries without
        // video.
        BaseVideoInfo item = getVideoInfo(index);
        if (item == null) {
            return false;
        }
        return item.isMute();
    }

    public boolean isPlayingAt(int pos) {
        // With status None, returns true only when the entry's isMute flag and the manager's
        // audio-enabled flag are both true. With FromPic, returns the audio flag alone. Any other
        // status gives false.
        if (videoManager.getStatus() == RateVideoPreviewManager.VideoStatus.None) {
            BaseVideoInfo item = getVideoInfo(pos);
            if (item == null) {
                return false;
            } else {
                boolean isMute = false;
                if (videoManager != null)
                    isMute = videoManager.getAudioEnabled();
                return item.isMute() && isMute;
            }
        } else if (videoManager.getStatus() == RateVideoPreviewManager.VideoStatus.FromPic) {
            boolean isMute = false;
            if (videoManager != null) {
                isMute = videoManager.getAudioEnabled();
            }
            return isMute;
        } else {
            return false;
        }
    }

    public void setMute(boolean isMute) {
        if (videoManager != null) {
            // The argument is passed straight through as the audio-enabled flag.
            videoManager.setAudioEnabled(isMute);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getDataSize() {
        return data != null ? data.size() : 0;
    }

    /**
     * Worked example: with 5 entries and both extra views set, this returns 7, with lastView at
     * position 5 and loadingView at 6. With only one extra view it returns 6.
     */
    public int getTotalCount() {
        if (data != null) {
            if (lastView != null && loadingView != null) {
                return data.size() + 2;
            } else if (lastView == null && loadingView == null) {
                return data.size();
            } else {
                return data.size() + 1;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return getTotalCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged.
        // This is how setData, removeItem and the extra-view setters take effect.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page, so the work runs only when the
        // selection actually changes.
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        currentView = (View) object;
        if (currentView instanceof PageViewItemLayout) {
            ((PageViewItemLayout) currentView).setCurrentItem(currentPosition);
        }
        // Non-video pages just drop the player from whatever page it was on.
        if (!isVideoPage(position)) {
            videoManager.detachView();
            isFirstSelect = false;
            return;
        }

        videoManager.detachView();
        boolean needReloadUrl = false;
        //播放
        if (videoManager.updatePosition(position)) { //更新了同一个视频的View
            isFirstSelect = false;
            return;
        } else {  //没有更新View，加载别的视频，需要判断是否加载WIFI下自动播放
            String netType = NetworkUtil.getNetworkType(Globals.getApplication());
            boolean autoPlay4Wifi = false;
            boolean fromClick = (videoManager.getStatus() == RateVideoPreviewManager.VideoStatus.FromVideo);
            // Only a network type string equal to "wifi" counts as wifi.
            if (!TextUtils.isEmpty(netType) && netType.equals("wifi")) {
                autoPlay4Wifi = true;
            }
            BaseVideoInfo item = getVideoInfo(position);
            // Off wifi, checks whether this entry's video id or URL differs from what the manager
            // has loaded.
            if (!autoPlay4Wifi && item != null) {
                if ((!TextUtils.isEmpty(item.getVideoId()) && !item.getVideoId().equals(videoManager.getVideoId())) ||
                        (!TextUtils.isEmpty(item.getVideoUrl()) && !item.getVideoUrl().equals(videoManager.getVideoUrl()))) {
                    needReloadUrl = true;
                }
            }
            // Reads as (autoPlay and wifi) or (first selection and status FromVideo).
            if (this.autoPlay && autoPlay4Wifi || isFirstSelect && fromClick) {  //wifi下自动播放
                if (item != null && (currentView instanceof ViewGroup)) {
                    JSONObject jsonObject = null;
                    int height = 0;
                    int width = 0;
                    jsonObject = data.getJSONObject(position);
                    // Parses the size, for example "720:1280" gives width 720 and height 1280.
                    // Anything other than exactly two parts leaves both at 0. A non-numeric part
                    // throws NumberFormatException.
                    if (sizeMap != null && !TextUtils.isEmpty(sizeMap.get(position))) {
                        String size = sizeMap.get(position);
                        String[] sizes = size.split(":");
                        if (sizes != null && sizes.length == 2) {
                            width = Integer.valueOf(sizes[0]);
                            height = Integer.valueOf(sizes[1]);
                        }
                    }
                    // Plays now only when both dimensions are positive. Otherwise it marks the
                    // position true in autoPlayMap for the page layout.
                    if (width > 0 && height > 0) {
                        autoPlayMap.put(position, false);
                        playVideo(position, autoPlay4Wifi, item, (ViewGroup) currentView, jsonObject, width, height);
                    } else {
                        autoPlayMap.put(position, true);
                    }

                }
            } else { //非wifi下自动播放 要判断是否加载了别的，清理掉
                if (needReloadUrl) {
                    videoManager.detachView();
                }
            }
        }
        // Cleared on every path that reaches the end, so the FromVideo exception applies to one
        // selection only.
        isFirstSelect = false;
    }

    private boolean isVideoPage(int position) {
        // Extra pages at or beyond data.size() are never video pages. An entry counts as video by
        // a "VIDEO" type (ignoring case) or by a non-null "video" object.
        if (data != null && position < data.size()) {
            JSONObject jsonObject = data.getJSONObject(position);
            if (jsonObject != null) {
                String type = jsonObject.getString("type");
                if (PageType.VIDEO.type.equalsIgnoreCase(type) ||
                        (jsonObject.containsKey("video") && jsonObject.getJSONObject("video") != null)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void playVideo(int pos, boolean autoPlay4Wifi, BaseVideoInfo item, ViewGroup pageView, JSONObject jsonObject, int width, int height) {
        // Clicks on the player view are forwarded to the adapter's item click listener, if one is
        // set.
        videoManager.setTrackParams(jsonObject).playVideo(pageView, item, pos, width, height, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        // Writes isAuto into the entry object stored in data itself. A play started through the
        // FromVideo exception records false.
        if (this.autoPlay && autoPlay4Wifi) {
            jsonObject.put("isAuto", true);
        } else {
            jsonObject.put("isAuto", false);
        }
        // "isVideo" is stripped from the entry before it is sent as "Play" tracking parameters.
        jsonObject.remove("isVideo");
        RateTrackUtil.trackEvent(getPageName(), "Play", jsonObject);
    }

    public boolean hasLoadingView() {
        return loadingView != null;
    }

    public boolean hasLastView() {
        return lastView != null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position data.size() shows lastView if set, else loadingView. Position data.size()+1
        // shows loadingView only when both exist. The tags let callers tell these pages apart from
        // entry pages.
        if (position == data.size()) {
            if (lastView != null) {
                lastView.setTag("LAST_VIEW");
                container.addView(lastView);
                return lastView;
            } else if (loadingView != null) {
                loadingView.setTag("LOADING_VIEW");
                container.addView(loadingView);
                return loadingView;
            }
        } else if (position == data.size() + 1) {
            if (loadingView != null && lastView != null) {
                loadingView.setTag("LOADING_VIEW");
                container.addView(loadingView);
                return loadingView;
            }
        }
        return createItemView(container, position);

    }

    @NonNull
    private Object createItemView(ViewGroup container, int position) {
        JSONObject jsonObject = data.getJSONObject(position);
        View item = null;
        if (jsonObject != null && !jsonObject.isEmpty()) { //创建View
            String type = jsonObject.getString("type");
            if (PageType.VIDEO.type.equalsIgnoreCase(type) || jsonObject.getJSONObject("video") != null) { //没有video字段也认为是非视频类型
                PageViewItemLayout videoItem = new PageViewItemLayout(context);
                videoItem.setData(getPageName(), data, jsonObject, currentPosition, position, getCount(), type, sizeMap, autoPlayMap, videoManager);
                videoItem.initView();
                videoItem.setTranslationListener(translationListener);
                videoItem.setOnItemClickListener(itemClickListener);
                item = videoItem.getView();
                container.addView(item);
            } else {
                PageViewItemLayout imageItem = new PageViewItemLayout(context);
                imageItem.setData(getPageName(), data, jsonObject, currentPosition, position, getCount(), type, sizeMap, autoPlayMap, videoManager);
                imageItem.initView();
                imageItem.setOnItemClickListener(itemClickListener);
                imageItem.setTranslationListener(translationListener);
                item = imageItem.getView();
                container.addView(item);
            }
        }
        return item;
    }

    public BaseVideoInfo getVideoInfo(int position) {
        // The bound is getCount, which includes the extra pages. The "video" value is read as a
        // string and parsed with fastjson on each call.
        if (position < getCount()) {
            JSONObject jsonObject = data.getJSONObject(position);
            if (jsonObject != null) {
                String info = jsonObject.getString("video");
                if (info != null) {
                    return JSON.parseObject(info, BaseVideoInfo.class);
                }
            }
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view itself is the page key, matching isViewFromObject's identity check.
        container.removeView((View) object);
    }

    public void setLoadingView(@Nullable View loadingView) {
        // Changes getCount, so the pager is refreshed immediately; the same holds for setLastView.
        this.loadingView = loadingView;
        this.notifyDataSetChanged();
    }

    public void setLastView(@Nullable View lastView) {
        this.lastView = lastView;
        this.notifyDataSetChanged();
    }

    public void releaseVideo() {
        if (videoManager != null) {
            videoManager.release();
        }

    }

    /**
     * Only VIDEO's string is compared in this adapter. PIC entries are recognised by not being
     * video.
     */
    public enum PageType {
        PIC("PIC"), VIDEO("VIDEO");
        private String type;

        PageType(String type) {
            this.type = type;
        }
    }
}

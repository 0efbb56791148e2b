/*
 * Declares the contract for a review-picture list controller: taking a response or JSON picture
 * data, paging through further results, tracking the current index, loading and more/first flags,
 * holding picture arrays and caches, and replacing, refreshing or updating single items. The
 * interface carries no code, so call order and state rules come from each implementation.
 */
package com.taobao.detail.rate.model.piclist;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.model.piclist.entity.RatePictureInfo;
import com.taobao.detail.rate.model.piclist.response.RatePicListResponseData;
import com.taobao.detail.rate.view.EventCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface PicListApi {
    public void onResponse(RatePicListResponseData data);

    public void onPicData(JSONObject json);

    public void bindPicData(JSONObject json, EventCallback callback);

    /**
     * Paging uses a next value and an EventCallback, unlike requestGardenCard and addListener,
     * which take a remote listener.
     */
    public void requestPage(String next, EventCallback callback);

    public void addListener(IRemoteBaseListener listener);

    public void requestGardenCard(IRemoteBaseListener listener);

    public int getCount();

    public int getIndex();

    public void setCurrentIndex(int item);

    public Map<String, String> getExtras();

    public Map<String, String> getParams();

    public String getNextUrl();

    public void setPicArray(JSONArray pics);

    public JSONArray getPicArray();

    public String getPicId();

    public String getCurrentKey();

    public String[] getTags();

    public List<RatePictureInfo> getPictures();

    /**
     * Both caches map strings to the org.json JSONObject, whereas every other JSON type here is
     * the fastjson class, so values cannot be moved between them without conversion.
     */
    public HashMap<String, org.json.JSONObject> getImageCache();

    public HashMap<String, org.json.JSONObject> getDetailCache();

    public void setLoading(boolean loading);

    public void setFlags(boolean more, boolean first);

    public JSONObject getStatus();

    public boolean hasPics();

    public boolean isLoading();

    public boolean isMore();

    public boolean isFirst();

    public boolean canLoadMore();

    public boolean isShowing();

    public JSONArray buildPicArray(int width, boolean rated);

    public boolean handleIntent(Intent intent);

    public void replaceItem(JSONObject itemInfo, EventCallback callback);

    public void refreshItem(JSONObject itemInfo, EventCallback callback);

    public void updateItem(JSONObject itemInfo);

    public JSONObject toJson(RatePictureInfo pic);

    public int getTotalCount();
    
    public boolean isCollapsed();

    public boolean isReady();
}

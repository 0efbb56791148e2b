/*
 * Carries one page of review results: per-category counts, the review list, totals, user and
 * search data, interaction and SKU-filter flags, and fold information with its display text.
 * Counts and totals stay as the raw strings received, so a reader must parse them itself and
 * handle null when a field was absent. Only isLatestSort computes anything; it turns the stored
 * latestSort text into a boolean.
 */
package com.taobao.detail.rate.model.itemrates.response;

import android.text.TextUtils;

import com.taobao.detail.rate.model.itemrates.entity.RateDetailInfo;
import com.taobao.detail.rate.model.itemrates.entity.UserFoldInfo;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 评价条数返回类
 */
public class RateItemsResponseData implements IMTOPDataObject {


    /**
     * Each count field holds text rather than a number and is null until set.
     */
    private String feedAppendCount = null;//追评数量

    private String feedBadCount = null;//差评数量

    private String feedGoodCount = null;//好评数量

    private String feedNormalCount = null;//中评数量

    private String feedPicCount = null;//带图数量

    private String feedVideoCount;//带视频评价数量

    private String searchUrl = null;//关键字搜索地址

    private String userType = null;//用户类型

    /**
     * Starts as an empty list, so getRateList returns a non-null list unless setRateList is given
     * null.
     */
    private List<RateDetailInfo> rateList = new ArrayList<RateDetailInfo>();

    private String total = null;
    private String totalPage = null;
    private String feedAllCount = null;

    /**
     * Primitive booleans read as false when never set.
     */
    private boolean allowInteract;
    /**
     * Stored as the raw text; isLatestSort interprets it, and no getter returns the text itself.
     */
    private String latestSort;

    private boolean skuFilter = false;

    /**
     * Null until set, so callers must check it before reading fold details.
     */
    private UserFoldInfo foldInfo = null;   // 折叠信息
    private String foldDisplay; // 折叠文案

    public String getFeedAppendCount() {
        return feedAppendCount;
    }

    public void setFeedAppendCount(String feedAppendCount) {
        this.feedAppendCount = feedAppendCount;
    }

    public String getFeedBadCount() {
        return feedBadCount;
    }

    public void setFeedBadCount(String feedBadCount) {
        this.feedBadCount = feedBadCount;
    }

    public String getFeedGoodCount() {
        return feedGoodCount;
    }

    public void setFeedGoodCount(String feedGoodCount) {
        this.feedGoodCount = feedGoodCount;
    }

    public String getFeedNormalCount() {
        return feedNormalCount;
    }

    public void setFeedNormalCount(String feedNormalCount) {
        this.feedNormalCount = feedNormalCount;
    }

    public List<RateDetailInfo> getRateList() {
        return rateList;
    }

    public void setRateList(List<RateDetailInfo> rateList) {
        this.rateList = rateList;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public UserFoldInfo getFoldInfo() {
        return foldInfo;
    }

    public void setFoldInfo(UserFoldInfo foldInfo) {
        this.foldInfo = foldInfo;
    }

    public String getFeedPicCount() {
        return feedPicCount;
    }

    public void setFeedPicCount(String feedPicCount) {
        this.feedPicCount = feedPicCount;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isAllowInteract() {
        return allowInteract;
    }

    public void setAllowInteract(boolean allowInteract) {
        this.allowInteract = allowInteract;
    }

    public String getFeedAllCount() {
        return feedAllCount;
    }

    public void setFeedAllCount(String feedAllCount) {
        this.feedAllCount = feedAllCount;
    }

    /**
     * True only for a non-empty value equal, ignoring case, to "true" or "1": for example "TRUE"
     * and "1" give true, while null, "", "0" and "yes" give false.
     */
    public boolean isLatestSort() {
        return !TextUtils.isEmpty(this.latestSort) && (this.latestSort.equalsIgnoreCase("true") || this.latestSort.equalsIgnoreCase("1"));
    }

    /**
     * Takes text while the matching getter returns a boolean, so the value read back is the
     * interpreted flag, never the text that was set.
     */
    public void setLatestSort(String latestSort) {
        this.latestSort = latestSort;
    }

    public String getFeedVideoCount() {
        return feedVideoCount;
    }

    public void setFeedVideoCount(String feedVideoCount) {
        this.feedVideoCount = feedVideoCount;
    }

    public boolean isSkuFilter() {
        return skuFilter;
    }

    public void setSkuFilter(boolean skuFilter) {
        this.skuFilter = skuFilter;
    }

    public String getFoldDisplay() {
        return foldDisplay;
    }

    public void setFoldDisplay(String foldDisplay) {
        this.foldDisplay = foldDisplay;
    }
}

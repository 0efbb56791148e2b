/*
 * Represents one review picture entry: the item id, picture or video, reviewer, SKU map, review
 * text and follow-up, interaction, share and item data, shop and seller ids, and link and
 * namespace strings. Nearly all members are plain accessors. Identity rests only on rateId, which
 * equals and hashCode both read, so entries with the same rateId count as one in hashed sets and
 * in list lookups such as contains or indexOf. clone returns a shallow copy that shares every
 * referenced object with the original.
 */
package com.taobao.detail.rate.model.piclist.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;
import com.taobao.detail.rate.model.itemrates.entity.ItemInfo;
import com.taobao.detail.rate.model.itemrates.entity.PicInfo;
import com.taobao.detail.rate.model.itemrates.entity.RateShareInfo;
import com.taobao.detail.rate.model.itemrates.entity.RaterInfo;
import com.taobao.detail.rate.model.itemrates.entity.ShareInfo;
import com.taobao.detail.rate.model.itemrates.entity.StructureInfo;
import com.taobao.detail.rate.model.itemrates.entity.VideoInfo;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 评论图片
 */

public class RatePictureInfo implements Cloneable, IMTOPDataObject {
    /**
     * Strings and objects start as null, with or without an initializer, so every such getter may
     * return null until the matching setter runs.
     */
    private String auctionNumId = null; //宝贝 ID
    private String picUrl = null; //图片地址
    private VideoInfo video = null; //视频对象
    private PicInfo pic; //图片对象
    private RaterInfo rater; //评论者
    /**
     * A raw Map with no key or value types, so callers must cast entries themselves.
     */
    private Map skuMap; //sku 信息
    private String sourceType = null;

    private String rateId = null; //评论id

    private String feedback = null; //评论

    private String appendFeedback = null; //追评

    /**
     * Templated phrase list; starts null rather than empty, so readers must check before
     * iterating.
     */
    private List<StructureInfo> structureTextList = null;//模板化短语

    private InteractInfo interactInfo = null; //@ 互动

    /**
     * allowComment, allowInteract, hasDetail and repeatBusiness default to false, so an entry that
     * never sets them reads as not allowed or not present.
     */
    private boolean allowComment = false; //允许评价

    private boolean allowInteract = false; //允许互动

    private boolean hasDetail = false; //是否有详情页

    /**
     * share and shareInfo are separate fields of different types, each with its own accessors;
     * setting one leaves the other unchanged.
     */
    private RateShareInfo share = null; //分享内容

    private ShareInfo shareInfo;

    private ItemInfo itemInfo; //商品信息

    private String userTag = null; //标签描述

    private boolean repeatBusiness = false; //是否为回头客

	/**
	 * These hold fastjson objects as received, with no typed model, and their accessors hand them
	 * out as they are.
	 */
	private JSONObject collectInfo;
	private JSONObject followInfo;
	private JSONArray bizTags;
    private JSONArray structureContent;
    private JSONObject utArgs;

    private String shopId;
    private String sellerId;

    private String commentNamespace;
    private String commentUrl;
    private String detailUrl;

    /**
     * Accessors for these four keep the field's lowercase first letter after get and set, as in
     * getpLikeNamespace; any code that finds them by name must use that exact spelling.
     */
    private String pLikeNamespace;
    private String vLikeNamespace;
    private String browseNamespace;
    private String cLikeNamespace;

    public String getpLikeNamespace() {
        return pLikeNamespace;
    }

    public void setpLikeNamespace(String pLikeNamespace) {
        this.pLikeNamespace = pLikeNamespace;
    }

    public String getvLikeNamespace() {
        return vLikeNamespace;
    }

    public void setvLikeNamespace(String vLikeNamespace) {
        this.vLikeNamespace = vLikeNamespace;
    }

    public String getBrowseNamespace() {
        return browseNamespace;
    }

    public void setBrowseNamespace(String browseNamespace) {
        this.browseNamespace = browseNamespace;
    }

    public String getcLikeNamespace() {
        return cLikeNamespace;
    }

    public void setcLikeNamespace(String cLikeNamespace) {
        this.cLikeNamespace = cLikeNamespace;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public boolean isRepeatBusiness() {
        return repeatBusiness;
    }

    public void setRepeatBusiness(boolean repeatBusiness) {
        this.repeatBusiness = repeatBusiness;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRateId() {
        return rateId;
    }

    public void setRateId(String rateId) {
        this.rateId = rateId;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getAppendFeedback() {
        return appendFeedback;
    }

    public void setAppendFeedback(String appendFeedback) {
        this.appendFeedback = appendFeedback;
    }

    public List<StructureInfo> getStructureTextList() {
        return structureTextList;
    }

    public void setStructureTextList(List<StructureInfo> structureTextList) {
        this.structureTextList = structureTextList;
    }

    public InteractInfo getInteractInfo() {
        return interactInfo;
    }

    public void setInteractInfo(InteractInfo interactInfo) {
        this.interactInfo = interactInfo;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public boolean isAllowInteract() {
        return allowInteract;
    }

    public void setAllowInteract(boolean allowInteract) {
        this.allowInteract = allowInteract;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public RateShareInfo getShare() {
        return share;
    }

    public void setShare(RateShareInfo share) {
        this.share = share;
    }

    /**
     * Here auctionNumId is a String, whereas the page request carries it as a long, so conversion
     * falls to the caller.
     */
    public String getAuctionNumId() {
        return auctionNumId;
    }

    public void setAuctionNumId(String auctionNumId) {
        this.auctionNumId = auctionNumId;
    }

    /**
     * Equality rests on rateId alone and requires the same runtime class, so a subclass instance
     * never equals this class; rateId must be non-null on this object, since it is dereferenced
     * directly. Two entries with rateId "A" are equal even if their pictures differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RatePictureInfo that = (RatePictureInfo) o;

        if (!rateId.equals(that.rateId)) return false;

        return true;
    }

    /**
     * Shallow copy through Object.clone: the new object gets the same references for video, pic,
     * rater, skuMap, lists and JSON fields, so changing one of those through the copy also changes
     * the original.
     */
    @Override
    public Object clone() {
        RatePictureInfo rateItemInfo = null;
        try {
            // The class implements Cloneable, so this call does not throw here; the catch branch
            // would leave the result null.
            rateItemInfo = (RatePictureInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return rateItemInfo;
    }

    /**
     * Matches equals by hashing only rateId, so equal entries land in the same bucket; like
     * equals, it needs a non-null rateId.
     */
    @Override
    public int hashCode() {
        return rateId.hashCode();
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public PicInfo getPic() {
        return pic;
    }

    public void setPic(PicInfo pic) {
        this.pic = pic;
    }

    public RaterInfo getRater() {
        return rater;
    }

    public void setRater(RaterInfo rater) {
        this.rater = rater;
    }

    public Map getSkuMap() {
        return skuMap;
    }

    public void setSkuMap(Map skuMap) {
        this.skuMap = skuMap;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public JSONObject getCollectInfo() {
        return collectInfo;
    }

    public void setCollectInfo(JSONObject collectInfo) {
        this.collectInfo = collectInfo;
    }

    public JSONObject getFollowInfo() {
        return followInfo;
    }

    public void setFollowInfo(JSONObject followInfo) {
        this.followInfo = followInfo;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public JSONArray getBizTags() {
        return bizTags;
    }

    public void setBizTags(JSONArray bizTags) {
        this.bizTags = bizTags;
    }

    public JSONObject getUtArgs() {
        return utArgs;
    }

    public void setUtArgs(JSONObject utArgs) {
        this.utArgs = utArgs;
    }

    public JSONArray getStructureContent() {
        return structureContent;
    }

    public void setStructureContent(JSONArray structureContent) {
        this.structureContent = structureContent;
    }

    public String getCommentNamespace() {
        return commentNamespace;
    }

    public void setCommentNamespace(String commentNamespace) {
        this.commentNamespace = commentNamespace;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}

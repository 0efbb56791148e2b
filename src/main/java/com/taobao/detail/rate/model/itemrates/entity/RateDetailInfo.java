/*
 * Holds one review as a mutable bean: author details, star level, review text, follow-ups,
 * pictures, video, reply and flags. Each private field has a getter and a setter. Nothing is
 * computed or checked. Every setter stores the value or reference it receives, and the matching
 * getter returns it unchanged. Nested parts use the sibling entity types, such as StructureInfo
 * for titled text and VideoInfo for a video.
 */
package com.taobao.detail.rate.model.itemrates.entity;

import java.util.List;
import java.util.Map;

/**
 * One review of the review list API (mtop.taobao.rate.detaillist.get).
 */
public class RateDetailInfo {
    /**
     * Unset fields keep Java defaults: null for objects, 0 for userStar, and false for goldUser
     * and the three flags at the end.
     */
    private String id;
    private String auctionNumId;
    private String userNick;
    private String headPicUrl;
    private String userStarPic;
    /**
     * Kept as an int, so a review without a star level reads as 0 rather than null.
     */
    private int userStar;
    private String userIndexURL;
    private String userProfile;
    /**
     * Under JavaBeans naming the boolean properties are goldUser, hasDetail, allowComment and
     * allowInteract, because isGoldUser and isHasDetail drop the is prefix.
     */
    private boolean goldUser;
    private String leifengxia;
    private String personalizedTag;
    private String trialEvaluation;
    private String feedback;
    private String feedbackDate;
    /**
     * Keys and values are both strings. The map is stored as given, so edits made through
     * getSkuMap also change this review.
     */
    private Map<String, String> skuMap;
    private List<ImpressionWords> impressionWords;
    /**
     * Each entry pairs a title with its text, the same pair DisplayUtil.textToJson writes as
     * "title" and "text".
     */
    private List<StructureInfo> structureTextList;
    private List<PicInfo> feedPicList;
    /**
     * DisplayUtil.videoToJson reads this object's fields directly, so a caller must check for null
     * before building a viewer page from it.
     */
    private VideoInfo video;
    private String reply;
    /**
     * The appended feed, share details and interaction details are separate objects, and each can
     * be null whatever the others hold.
     */
    private RateAppendedFeed appendedFeed;
    private RateShareInfo share;
    private InteractInfo interactInfo;
    private boolean hasDetail;
    private boolean allowComment;
    private boolean allowInteract;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuctionNumId() {
        return auctionNumId;
    }

    public void setAuctionNumId(String auctionNumId) {
        this.auctionNumId = auctionNumId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getUserStarPic() {
        return userStarPic;
    }

    public void setUserStarPic(String userStarPic) {
        this.userStarPic = userStarPic;
    }

    public int getUserStar() {
        return userStar;
    }

    public void setUserStar(int userStar) {
        this.userStar = userStar;
    }

    public String getUserIndexURL() {
        return userIndexURL;
    }

    public void setUserIndexURL(String userIndexURL) {
        this.userIndexURL = userIndexURL;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    public boolean isGoldUser() {
        return goldUser;
    }

    public void setGoldUser(boolean goldUser) {
        this.goldUser = goldUser;
    }

    public String getLeifengxia() {
        return leifengxia;
    }

    public void setLeifengxia(String leifengxia) {
        this.leifengxia = leifengxia;
    }

    public String getPersonalizedTag() {
        return personalizedTag;
    }

    public void setPersonalizedTag(String personalizedTag) {
        this.personalizedTag = personalizedTag;
    }

    public String getTrialEvaluation() {
        return trialEvaluation;
    }

    public void setTrialEvaluation(String trialEvaluation) {
        this.trialEvaluation = trialEvaluation;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFeedbackDate() {
        return feedbackDate;
    }

    public void setFeedbackDate(String feedbackDate) {
        this.feedbackDate = feedbackDate;
    }

    public Map<String, String> getSkuMap() {
        return skuMap;
    }

    public void setSkuMap(Map<String, String> skuMap) {
        this.skuMap = skuMap;
    }

    public List<ImpressionWords> getImpressionWords() {
        return impressionWords;
    }

    public void setImpressionWords(List<ImpressionWords> impressionWords) {
        this.impressionWords = impressionWords;
    }

    public List<StructureInfo> getStructureTextList() {
        return structureTextList;
    }

    public void setStructureTextList(List<StructureInfo> structureTextList) {
        this.structureTextList = structureTextList;
    }

    public List<PicInfo> getFeedPicList() {
        return feedPicList;
    }

    /**
     * The list is kept by reference, so a caller that reuses or clears it afterwards changes this
     * review's pictures.
     */
    public void setFeedPicList(List<PicInfo> feedPicList) {
        this.feedPicList = feedPicList;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public RateAppendedFeed getAppendedFeed() {
        return appendedFeed;
    }

    public void setAppendedFeed(RateAppendedFeed appendedFeed) {
        this.appendedFeed = appendedFeed;
    }

    public RateShareInfo getShare() {
        return share;
    }

    public void setShare(RateShareInfo share) {
        this.share = share;
    }

    public InteractInfo getInteractInfo() {
        return interactInfo;
    }

    public void setInteractInfo(InteractInfo interactInfo) {
        this.interactInfo = interactInfo;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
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
}

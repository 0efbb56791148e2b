/*
 * Holds the query for one page of review records: MTOP call settings followed by filters such as
 * rate type, sort order, content and picture flags, page number and size, the item id, SKU values,
 * group, invoke source, feed id and fold flag. All methods are plain accessors with no checks, so
 * any validation or defaulting falls to the caller that fills the object in.
 */
package com.taobao.detail.rate.model.itemrates.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 评价条数请求类
 */
public class RateItemsRequest implements IMTOPDataObject{
    /**
     * Defaults for the MTOP call; each has a setter, so one instance can target a different API
     * name or version without a new class.
     */
    private String API_NAME = "mtop.taobao.rate.detaillist.get";
    private String VERSION = "4.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * String filters start as null, while the numeric ones below start at 0 because they are
     * primitives.
     */
    private String expression = null;//评价参数
    private String rateType = null;//评价类型
    private String orderType = null;//排序类型
    private String hasRateContent = null; //评价内容
    /**
     * A primitive long, so an unset page number reads as 0 and cannot be told apart from a page
     * explicitly set to 0; the same holds for pageSize, hasPic and auctionNumId.
     */
    private long pageNo = 0;//页码
    private String headResolution = null;//头像分辨率
    private long pageSize = 0;//分页条数
    /**
     * Kept as a long rather than a boolean, so the value is carried as a number.
     */
    private long hasPic = 0; //是否有图片
    /**
     * Separate from hasRateContent and set independently; neither setter touches the other.
     */
    private String hasRateContent2 = null;
    private long auctionNumId = 0;//商品ID
    /**
     * skuVids, groupId, invokeSource, feedId and foldFlag have no initializer and so also start as
     * null.
     */
    private String skuVids; // skuvids
	private String groupId;
	private String invokeSource; // 发起来源
	private String feedId;
    private String foldFlag; // 折叠标识


    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getHasRateContent() {
        return hasRateContent;
    }

    public void setHasRateContent(String hasRateContent) {
        this.hasRateContent = hasRateContent;
    }

    public long getPageNo() {
        return pageNo;
    }

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public String getHeadResolution() {
        return headResolution;
    }

    public void setHeadResolution(String headResolution) {
        this.headResolution = headResolution;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getHasPic() {
        return hasPic;
    }

    public void setHasPic(long hasPic) {
        this.hasPic = hasPic;
    }

    public String getHasRateContent2() {
        return hasRateContent2;
    }

    public void setHasRateContent2(String hasRateContent2) {
        this.hasRateContent2 = hasRateContent2;
    }

    public long getAuctionNumId() {
        return auctionNumId;
    }

    public void setAuctionNumId(long auctionNumId) {
        this.auctionNumId = auctionNumId;
    }

    public String getSkuVids() {
        return skuVids;
    }

    public void setSkuVids(String skuVids) {
        this.skuVids = skuVids;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

	public String getInvokeSource() {
		return invokeSource;
	}

	public void setInvokeSource(final String invokeSource) {
		this.invokeSource = invokeSource;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getGroupId() {
		return groupId;
	}

    public String getFoldFlag() {
        return foldFlag;
    }

    public void setFoldFlag(String foldFlag) {
        this.foldFlag = foldFlag;
    }
}

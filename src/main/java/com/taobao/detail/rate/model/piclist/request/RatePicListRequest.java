/*
 * Holds the fields of a picture-review list request as a plain bean that implements
 * IMTOPDataObject, so it can be passed to the RateService methods that take that type. Every field
 * has a getter and a setter. No method checks or converts a value.
 */
package com.taobao.detail.rate.model.piclist.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 *
 * 商品图片评论列表请求实体
 */
public class RatePicListRequest implements IMTOPDataObject {
	/**
	 * The API name and version are defaults. Their setters can replace both.
	 */
	private String API_NAME = "mtop.taobao.rate.picview.get";
	private String VERSION = "1.0";
	/**
	 * By default the request is sent without ecode and with a session.
	 */
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
	/**
	 * These String fields start as null until they are set. pageNo is a String here, but pageSize
	 * is a long.
	 */
	private String expression = null;
	private String rateType = null;
	private String orderType = null;
	private String hasRateContent = null;
	private String pageNo = null;
	private String headResolution = null;
	/**
	 * These long fields start at 0 when they are not set.
	 */
	private long pageSize = 0;
	private long hasPic = 0;
	private long auctionNumId = 0;
	/**
	 * This field has no initializer, so it is null until setSkuVids is called.
	 */
	private String skuVids;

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

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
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

}

/*
 * Holds the fields of a SKU filter call. requestRateSku builds one, sets only auctionNumId, and
 * parses the reply as RateSkuResponse. By default the call is sent without ecode and with a
 * session. API name and version can be replaced through their setters.
 */
package com.taobao.detail.rate.model.sku.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RateSkuRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.taobao.rate.skuFilter.get";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
	/**
	 * This stays null until setAuctionNumId is called, and nothing checks its format.
	 */
	private String auctionNumId;

	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * The parameter name differs from the field name, so the field is assigned without this.
	 */
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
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

	public String getAuctionNumId() {
		return auctionNumId;
	}

	public void setAuctionNumId(String auctionNumId) {
		this.auctionNumId = auctionNumId;
	}
}

/*
 * Feed-list switches added to the shared controller parameters; by default a refresh pulls the
 * list down and both pull-to-refresh and next-page loading stay enabled.
 */
package com.taobao.mosaic.feeds.param;

public class FeedsViewControllerParam extends TBViewControllerParam {

	private static final long serialVersionUID = -8977064398416125483L;

	private boolean pullDownWhenRefresh = true;
	/**
	 * Both disable flags are negative, so false keeps the feature on.
	 */
	private boolean disablePullDownRefresh = false;
	private boolean disableLoadNextPage = false;
	
	public boolean isPullDownWhenRefresh() {
		return pullDownWhenRefresh;
	}

	public void setIsPullDownWhenRefresh(boolean pullDownWhenRefresh) {
		this.pullDownWhenRefresh = pullDownWhenRefresh;
	}

	public FeedsViewControllerParam() {
	}


	/**
	 * 是否禁止下拉刷新
	 */
	public boolean isDisablePullDownRefresh() {
		return disablePullDownRefresh;
	}

	public void setDisablePullDownRefresh(boolean disablePullDownRefresh) {
		this.disablePullDownRefresh = disablePullDownRefresh;
	}

	/**
	 * 是否禁止下一页加载
	 */
	public boolean isDisableLoadNextPage() {
		return disableLoadNextPage;
	}

	public void setDisableLoadNextPage(boolean disableLoadNextPage) {
		this.disableLoadNextPage = disableLoadNextPage;
	}

}

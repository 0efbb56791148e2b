package com.taobao.detail.rate.model.service;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 评价模块接口层业务处理
 */
public interface RateService {
	/**
	 * 评论列表
	 *
	 * @param listener
	 */
	public void requestRateItems(IMTOPDataObject request, IRemoteBaseListener listener);

	/**
	 * 数据请求基类
	 *
	 * @param listener
	 */
	public void requestBase(IMTOPDataObject request, IRemoteBaseListener listener);

	/**
	 * 无回调的请求
	 *
	 * @param request
	 */
	public void requestData(IMTOPDataObject request);

	/**
	 * 评价反馈
	 *
	 * @param request
	 */
	public void sendDislike(final IMTOPDataObject request, HashMap<String, String> queryParams);

	/**
	 * 体验前喜欢不喜欢
	 *
	 * @param options
	 * @param listener
	 */
	public void requestPreviewLikeStatus(final JSONObject options, IRemoteBaseListener listener);

	/**
	 * 获取商品信息
	 *
	 * @param pageId
	 * @param listener
	 */
	public void requestItemInfo(String pageId, IRemoteBaseListener listener);

	/**
	 * 请求图片列表
	 *
	 * @param request
	 * @param listener
	 */
	public void requestPicList(final IMTOPDataObject request, IRemoteBaseListener listener);

	/**
	 * 操作类请求
	 *
	 * @param request
	 * @param listener
	 */
	public void requestOperation(final IMTOPDataObject request, IRemoteBaseListener listener);

	/**
	 * 浏览量增加
	 *
	 * @param namespace
	 * @param targetId
	 * @param spmCnt
	 */
	public void increaseBrowse(long namespace, long targetId, String spmCnt);

	/**
	 * 请求RateGarden数据
	 *
	 * @param listener
	 */
	public void requestGarden(final IMTOPDataObject request, IRemoteBaseListener listener);

	/**
	 * 带查询参数请求RateGarden数据
	 */
	public void requestRateGarden(final IMTOPDataObject request, HashMap<String, String> queryParams, IRemoteBaseListener listener);

	/**
	 * 默认请求
	 *
	 * @param listener
	 */
	public void requestDefault(final IMTOPDataObject request, IRemoteBaseListener listener);

	/**
	 * sku标签请求
	 *
	 * @param auctionNumId
	 * @param listener
	 */
	public void requestRateSku(String auctionNumId, IRemoteBaseListener listener);

	/**
	 * 按JSON中的api、v、ecode、session、params调用mtop接口
	 */
	public void requestMtop(final JSONObject api, IRemoteBaseListener listener);
}

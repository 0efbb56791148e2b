/*
 * Converts one page of rate response data into a list datasource shaped {"data": {"list",
 * "custom", "head"}}. buildRateList walks the rates in order and calls RateItemBuilder methods in
 * a fixed sequence for each, so a rate's cards stay together and end with a separator. After the
 * loop it may add one fold-info card and one placeholder card. It then wraps the list with the
 * caller's custom object and the summary from buildRateSummary.
 */
package com.taobao.detail.rate.engine;

import android.text.TextUtils;

import com.taobao.detail.rate.model.itemrates.entity.RateAppendedFeed;
import com.taobao.detail.rate.model.itemrates.entity.RateDetailInfo;
import com.taobao.detail.rate.model.itemrates.entity.UserFoldInfo;
import com.taobao.detail.rate.model.itemrates.response.RateItemsResponseData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateResponseConverter {

	public static JSONObject buildRateList(RateItemsResponseData itemsResponse, JSONObject custom){
		// A null response yields an empty object with no "data" key. A non-null response must have
		// a non-null rate list, since its size is read directly.
		if (itemsResponse == null){
			return new JSONObject();
		}

		List<RateDetailInfo> rateDetailList = itemsResponse.getRateList();
		
		JSONObject dataJson = new JSONObject();

		JSONArray listJsonArray = new JSONArray();
		
		
		JSONObject head = RateItemBuilder.buildRateSummary(itemsResponse);
		
		UserFoldInfo userFoldInfo = itemsResponse.getFoldInfo();
		
		
		String foldDisplay = itemsResponse.getFoldDisplay();

		int rateCount = rateDetailList.size();

		for (int i = 0; i < rateCount; i++) {

			RateDetailInfo rateDetailInfo = rateDetailList.get(i);
			if (rateDetailInfo == null){
				continue;
			}

			// When interaction is not allowed, hasDetail is cleared before any builder runs, so
			// every card of that rate carries false and the interact card below is skipped.
			if (!itemsResponse.isAllowInteract()){
				rateDetailInfo.setHasDetail(false);
			}
			
			// The order per rate is header, SKU text, structured text, impressions, media, reply,
			// appended block, interaction, then separator. A builder that finds nothing to show
			// adds no card.
			RateItemBuilder.addRateHeader(rateDetailInfo, listJsonArray);
			
			RateItemBuilder.addSkuText(rateDetailInfo, listJsonArray);
			
			RateItemBuilder.addStructuredText(rateDetailInfo,listJsonArray);
			// 印象词
			if (rateDetailInfo.getImpressionWords() != null){
	          	RateItemBuilder.addImpressionWords(rateDetailInfo, listJsonArray);
			}
			
			RateItemBuilder.addMultimedia(rateDetailInfo,rateDetailInfo.getFeedPicList(), listJsonArray,true);
			
			String reply = rateDetailInfo.getReply();
			RateItemBuilder.addReply(rateDetailInfo, listJsonArray,reply);

			RateAppendedFeed appendedFeed = rateDetailInfo.getAppendedFeed();
			if (appendedFeed != null){
				RateItemBuilder.addAppendedInterval(rateDetailInfo,listJsonArray);
				
				String appendedFeedback = appendedFeed.getAppendedFeedback();
				RateItemBuilder.addAppendedFeedback(rateDetailInfo, listJsonArray,appendedFeedback);
				// Passing false makes addMultimedia take the appended feed's video instead of the
				// rate's.
				RateItemBuilder.addMultimedia(rateDetailInfo,appendedFeed.getAppendFeedPicList(), listJsonArray,false);
				String appendedReply = appendedFeed.getReply();
				RateItemBuilder.addReply(rateDetailInfo, listJsonArray,appendedReply);
			}
			

			if (itemsResponse.isAllowInteract()){
				RateItemBuilder.addInteractInfo(rateDetailInfo,listJsonArray);
			}
			
			RateItemBuilder.addSeparator(listJsonArray);
		}
		
		if(userFoldInfo!=null){
			// The big-avatar tag is used only when the rate list is empty. Null entries still
			// count toward size, so a list of nulls takes the small-avatar tag.
			if (rateDetailList.size() == 0) {
				RateItemBuilder.addFoldInfo(userFoldInfo,listJsonArray,"commentBigAvatarsView");
			} else {
				RateItemBuilder.addFoldInfo(userFoldInfo,listJsonArray,"commentAvatarsView");
			}

		}

		// Only the exact string "true" adds the placeholder card.
		if (!TextUtils.isEmpty(foldDisplay) && foldDisplay.equals("true")){
				RateItemBuilder.addUselessView(listJsonArray,"commentUselessView");
		}

		JSONObject datasource = new JSONObject();

		try {

			dataJson.put("list", listJsonArray);
			dataJson.put("custom", custom);
			dataJson.put("head", head);
			datasource.put("data", dataJson);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}

		return datasource;
	}
	




	
	

}

/*
 * Turns one rate record at a time into flat list elements shaped {"id", "tag", "fields"}, appended
 * to a shared org.json array. Each add method builds the element shell with newTaggedObject, fills
 * a fields object and passes both to addElement, which appends to the end. Because groupId is read
 * from the array length just before that append, it equals the element's index in the list. Some
 * methods append nothing when their input is empty, and buildAlbumEntry and buildRateSummary
 * return standalone objects instead. A caught JSONException is printed and the element is still
 * appended with whatever fields were set.
 */
package com.taobao.detail.rate.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.detail.rate.R;
import com.taobao.detail.rate.model.itemrates.entity.ImpressionWords;
import com.taobao.detail.rate.model.itemrates.entity.InteractInfo;
import com.taobao.detail.rate.model.itemrates.entity.PicInfo;
import com.taobao.detail.rate.model.itemrates.entity.RateAppendedFeed;
import com.taobao.detail.rate.model.itemrates.entity.RateDetailInfo;
import com.taobao.detail.rate.model.itemrates.entity.RateShareInfo;
import com.taobao.detail.rate.model.itemrates.entity.StructureInfo;
import com.taobao.detail.rate.model.itemrates.entity.UserFoldInfo;
import com.taobao.detail.rate.model.itemrates.entity.VideoInfo;
import com.taobao.detail.rate.model.itemrates.response.RateItemsResponseData;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.tao.Globals;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateItemBuilder {

	/**
	 * The id is tag, then advId, then the current time in milliseconds: tag "separator", advId "4"
	 * and time 1000 give "separator41000". An empty or null advId just drops that part.
	 */
	public static JSONObject newTaggedObject(String advId, String tag) {
		JSONObject  jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(advId)){
				jsonObject.put("id",tag + advId + System.currentTimeMillis());
			}else{
				jsonObject.put("id",tag +  System.currentTimeMillis());
			}
			jsonObject.put("tag", tag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	public static void addRateHeader(RateDetailInfo rateDetailInfo, JSONArray listJsonArray) {
		// Callers pass the rate id with the list length appended as text, so rate "88" at length 5
		// gives advId "885". Elements of the same rate therefore differ even when built in the
		// same millisecond.
		JSONObject object = newTaggedObject(rateDetailInfo.getId() + listJsonArray.length(), "rateCardHeader");

		String url = getShareUrl(rateDetailInfo);

		JSONObject fields = new JSONObject();

		JSONArray array = new JSONArray();
		JSONObject imgJson = new JSONObject();

		// The normalized star icon goes into a one-entry "icons" array as {"path": icon}.
		String icon = DisplayUtil.normalizeUrl(rateDetailInfo.getUserStarPic());

		try{
			// 评论者头像
			fields.put("logo", rateDetailInfo.getHeadPicUrl());
			fields.put("rate_id", rateDetailInfo.getId());
			fields.put("accountUrl", url);
			fields.put("targetUrl", url);
			fields.put("nick", rateDetailInfo.getUserNick());
			fields.put("userStar", rateDetailInfo.getUserStar());
			fields.put("userIndexURL", DisplayUtil.normalizeUrl(rateDetailInfo.getUserIndexURL()));
			fields.put("groupId", listJsonArray.length());
			fields.put("hasDetail", rateDetailInfo.isHasDetail());
			fields.put("goldUser",rateDetailInfo.isGoldUser());

			// Video fields are set only when the cover and cloud URLs are both non-empty and the
			// status is exactly "1", the same test addVideo applies. Otherwise "isVideo" is
			// absent.
			VideoInfo videoInfo = rateDetailInfo.getVideo();
			if (videoInfo!=null){
				String cloudVideoUrl = videoInfo.getCloudVideoUrl();
				String coverUrl = videoInfo.getCoverUrl();
				String status = videoInfo.getStatus();
				if (!TextUtils.isEmpty(coverUrl)&&!TextUtils.isEmpty(cloudVideoUrl)&&isFlagOne(status)){
					fields.put("isVideo", true);
					fields.put("videoUrl",cloudVideoUrl);
					fields.put("videoVoice",videoInfo.isVideoVoice());
				}
			}

			imgJson.put("path", icon);
			array.put(imgJson);
			fields.put("icons", array);
			fields.put("targetId",rateDetailInfo.getId());

			// Only one of "leifengxia" or "personalizeTag" is written; the personalized tag is
			// used only when leifengxia is empty.
			String leifengxia = rateDetailInfo.getLeifengxia();
			if (TextUtils.isEmpty(leifengxia)){
				fields.put("personalizeTag",rateDetailInfo.getPersonalizedTag());
			}else{
				fields.put("leifengxia",leifengxia);
			}

			fields.put("trialEvaluation",rateDetailInfo.getTrialEvaluation());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		addElement(listJsonArray, object, fields);
	}

	public static void addSkuText(RateDetailInfo rateDetailInfo,JSONArray listJsonArray) {

		JSONObject object = newTaggedObject(rateDetailInfo.getId() + listJsonArray.length(), "contentText");

		JSONObject fields = new JSONObject();
		String skuText = null;
		// 动态sku
		Map<String, String> skuMap = rateDetailInfo.getSkuMap();

		// With a SKU map, the text is the feedback date followed by " key:value" for each entry in
		// the map's iteration order, so date D and {size: XL} give "D size:XL". An empty map
		// leaves just the date.
		if (skuMap != null) {
			// 有sku的情况
			StringBuilder builder = new StringBuilder(rateDetailInfo.getFeedbackDate());

			for (Map.Entry<String, String> entry : skuMap.entrySet()) {
				// 购买时间 尺码:XL 颜色:碧波蓝
				builder.append(" ");
				builder.append(entry.getKey());
				builder.append(":");
				builder.append(entry.getValue());
			}
			skuText = builder.toString();

		} else if (!TextUtils.isEmpty(rateDetailInfo.getFeedbackDate())){
			skuText = rateDetailInfo.getFeedbackDate();
		}

		// No element is appended when the text is empty, so a rate with neither date nor SKUs gets
		// no card here.
		if (TextUtils.isEmpty(skuText)) {
			return;
		}

		try {
			String url = getShareUrl(rateDetailInfo);

			JSONObject style = new JSONObject();
			style.put("fontColor","#999999");
			style.put("fontSize","12");

			fields.put("text", skuText);
			fields.put("style",style);
			fields.put("targetUrl", url);
			fields.put("hasDetail", rateDetailInfo.isHasDetail());
			// rowMax and fontSize are stored as strings, not numbers.
			fields.put("rowMax", "2");
			fields.put("groupId", listJsonArray.length());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addElement(listJsonArray, object, fields);
	}

	public static void addImpressionWords(RateDetailInfo rateDetailInfo,JSONArray listJsonArray) {
		JSONObject object = newTaggedObject(rateDetailInfo.getId() + listJsonArray.length(), "iconLabel");

		JSONObject fields = new JSONObject();

		// The list must be non-null; RateResponseConverter checks this before calling.
		List<ImpressionWords> impressionWords = rateDetailInfo.getImpressionWords();
        StringBuilder builder = new StringBuilder();
		// Each non-null word adds its description plus a space, so ["good","fast"] gives "good
		// fast " with a trailing space. An empty list still appends an element with empty text.
		for (ImpressionWords words : impressionWords){
			if (words != null){
				builder.append(words.getDesc()).append(" ");
			}
		}
		try{
			fields.put("text",builder.toString());
			fields.put("groupId",listJsonArray.length());
		}catch (JSONException e){
			e.printStackTrace();
		}
		addElement(listJsonArray, object, fields);
	}
	public static void addMultimedia(RateDetailInfo rateDetailInfo,List<PicInfo> picList, JSONArray listJsonArray,boolean enableVideo) {

		JSONObject object = newTaggedObject(rateDetailInfo.getId() + listJsonArray.length(), "gridsMultimedia");
		String url = getShareUrl(rateDetailInfo);

		JSONObject fields = new JSONObject();

		JSONArray elementsJsonArray = new JSONArray();

		// enableVideo picks the video source: true takes the rate's own video, false takes the
		// appended feed's. Any video entry that passes addVideo's checks comes before the
		// pictures.
		try {
			if (enableVideo && rateDetailInfo.getVideo()!=null){
				addVideo(elementsJsonArray,rateDetailInfo.getVideo());
			}else if (!enableVideo && rateDetailInfo.getAppendedFeed()!=null){
				RateAppendedFeed appendedFeed = rateDetailInfo.getAppendedFeed();
				if (appendedFeed!=null){
					VideoInfo videoInfo = appendedFeed.getVideo();
					if (videoInfo!=null){
						addVideo(elementsJsonArray,videoInfo);
					}
				}

			}
			if (picList != null && picList.size() > 0) {
				JSONObject elementsJson;

				// Each picture's normalized thumbnail URL serves as both display path and tap
				// target.
				for (PicInfo picInfo : picList) {

					elementsJson = new JSONObject();
					String path = DisplayUtil.normalizeUrl(picInfo.getThumbnail());
					elementsJson.put("path", path);
					elementsJson.put("type", "pic");
					elementsJson.put("targetUrl", path);
					elementsJsonArray.put(elementsJson);
				}

			}
			// The element is appended even when elements is empty, with no video and no pictures.
			fields.put("targetUrl", url);
			fields.put("hasDetail", rateDetailInfo.isHasDetail());
			fields.put("rate_id", rateDetailInfo.getId());
			fields.put("elements", elementsJsonArray);
			fields.put("groupId", listJsonArray.length());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addElement(listJsonArray, object, fields);
	}

	/**
	 * Adds at most one "video" entry, and only when the status is "1" and both the cover and cloud
	 * URLs are non-empty. Otherwise the array is left unchanged.
	 */
	private static void addVideo(JSONArray elementsJsonArray,VideoInfo videoInfo) throws JSONException {
		String status = videoInfo.getStatus();
		if (isFlagOne(status)){
			JSONObject elementsJson;
			String path = videoInfo.getCoverUrl();
			String cloudVideoUrl = videoInfo.getCloudVideoUrl();
			if (!TextUtils.isEmpty(path)&&!TextUtils.isEmpty(cloudVideoUrl)){
				elementsJson = new JSONObject();
				elementsJson.put("path", path);
				elementsJson.put("cloudVideoUrl", cloudVideoUrl);
				elementsJson.put("videoVoice",videoInfo.isVideoVoice());
				elementsJson.put("type","video");
				elementsJson.put("videoId",videoInfo.getVideoId());
				elementsJsonArray.put(elementsJson);
			}

		}
	}

	private static boolean isFlagOne(String status) {
		return !TextUtils.isEmpty(status)&&"1".equals(status);
	}

	/**
	 * Returns an empty string when the rate has no share info, otherwise the normalized share URL.
	 */
	private static String getShareUrl(RateDetailInfo rateDetailInfo) {
		String shareUrl = "";
		RateShareInfo shareInfo = rateDetailInfo.getShare();
		if (shareInfo!= null) {
			shareUrl = DisplayUtil.normalizeUrl(shareInfo.getShareURL());
		}
		return shareUrl;
	}

	/**
	 * A null or empty reply adds nothing. The text is a fixed prefix plus the reply, and the style
	 * adds a "bg" flag that the other content-text builders don't set.
	 */
	public static void addReply(RateDetailInfo rateDetailInfo,JSONArray listJsonArray, String reply) {
		if (TextUtils.isEmpty(reply)){
			return;
		}
		JSONObject object = newTaggedObject(rateDetailInfo.getId() + listJsonArray.length(), "contentText");

		String url = getShareUrl(rateDetailInfo);
		JSONObject fields = new JSONObject();

		JSONObject style = new JSONObject();

		try {
			fields.put("text", "掌柜回复: " + reply);
			fields.put("targetUrl", url);
			fields.put("rate_id", rateDetailInfo.getId());
			fields.put("groupId",listJsonArray.length());
			fields.put("hasDetail", rateDetailInfo.isHasDetail());


			style.put("fontColor","#666666");
			style.put("fontSize","14");
			style.put("bg","1");
			fields.put("style",style);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addElement(listJsonArray, object, fields);
	}

	public static void addAppendedInterval(RateDetailInfo rateDetailInfo,JSONArray listJsonArray) {
		// Requires a non-null appended feed; RateResponseConverter only calls this inside its
		// appended-feed null check.
		if (TextUtils.isEmpty(rateDetailInfo.getAppendedFeed().getIntervalDay())){
			return;
		}

		JSONObject object = newTaggedObject(rateDetailInfo.getId() + listJsonArray.length(),"contentText");

		String url = getShareUrl(rateDetailInfo);
		JSONObject fields = new JSONObject();

		JSONObject style = new JSONObject();
		try {
			String intervalDay = rateDetailInfo.getAppendedFeed().getIntervalDay();

			// Returning here, inside try, skips addElement, so a non-numeric interval such as "3d"
			// adds no element.
			if (TextUtils.isEmpty(intervalDay)||!TextUtils.isDigitsOnly(intervalDay)){
				return;
			}

			// A digit string too large for int throws NumberFormatException, which the catch below
			// prints. The element is then appended with empty fields, since nothing has been put
			// yet.
			int intervalDays = Integer.valueOf(intervalDay);
			String text;
			// A value of 0 (also "00") selects the same-day string. Any other count is passed to
			// the format resource as the original string, so "07" stays "07".
			if (intervalDays == 0){
				text = Globals.getApplication().getString(R.string.rate_user_append_todays);
			}else{
				String format = Globals.getApplication().getString(R.string.rate_user_append_after_x_days);
				text = String.format(format,rateDetailInfo.getAppendedFeed().getIntervalDay());
			}

			fields.put("text", text);
			fields.put("targetUrl", url);
			fields.put("rate_id", rateDetailInfo.getId());
			fields.put("groupId",listJsonArray.length());

			style.put("fontColor","#ff5000");
			style.put("fontSize","15");
			style.put("divide","#eeeeee");
			fields.put("style",style);
		} catch(Exception e){
			e.printStackTrace();
		}
		addElement(listJsonArray, object, fields);
	}
	
	/**
	 * Empty feedback adds nothing; otherwise the text is used as it is.
	 */
	public static void addAppendedFeedback(RateDetailInfo rateDetailInfo,JSONArray listJsonArray,String feedback) {
		if (TextUtils.isEmpty(feedback)){
			return;
		}
		
		JSONObject object = newTaggedObject(rateDetailInfo.getId() + listJsonArray.length(),"contentText");
		
		String url = getShareUrl(rateDetailInfo);
		JSONObject fields = new JSONObject();
		
		JSONObject style = new JSONObject();
		try {
			fields.put("text", feedback);
			fields.put("targetUrl", url);
			fields.put("rate_id", rateDetailInfo.getId());
			fields.put("hasDetail", rateDetailInfo.isHasDetail());
			style.put("fontColor","#333333");
			style.put("fontSize","16");
			fields.put("groupId",listJsonArray.length());
			fields.put("style",style);
		} catch(Exception e){
			e.printStackTrace();
		}
		addElement(listJsonArray, object, fields);
	}
	
	/**
	 * Stores fields under "fields" and appends the object at the end of the list; every builder's
	 * groupId relies on this append-at-end.
	 */
	private static void addElement(JSONArray listJsonArray, JSONObject object, JSONObject fields) {
		try {
			object.put("fields", fields);
			listJsonArray.put(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	


	public static void addInteractInfo(RateDetailInfo rateDetailInfo, JSONArray listJsonArray) {
		// The shell is built before the null check, but with no interact info nothing is appended.
		JSONObject object = newTaggedObject(rateDetailInfo.getId() + listJsonArray.length(),"interactSource");

		String url = getShareUrl(rateDetailInfo);

		InteractInfo interactInfo = rateDetailInfo.getInteractInfo();

		if (interactInfo == null){
			return;
		}
		JSONObject fields = new JSONObject();
		try {
			fields.put("commentCount",interactInfo.getCommentCount());
			fields.put("likeCount",interactInfo.getLikeCount());
			fields.put("readCount",interactInfo.getReadCount());
			fields.put("alreadyLike",interactInfo.getAlreadyLike());
			fields.put("allowComment",rateDetailInfo.isAllowComment());
			fields.put("rate_id",rateDetailInfo.getId());
			fields.put("groupId",listJsonArray.length());
			fields.put("targetId", rateDetailInfo.getId());
			fields.put("targetUrl",url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addElement(listJsonArray,object,fields);
	}

	/**
	 * Builds a separate datasource {"data": {"list", "custom"}} that holds only the album entry
	 * and a separator. Here groupId is the number of keys in custom, not a list index, and the
	 * album count is the advId. The element list goes under the key "elments" as it stands.
	 */
	public static JSONObject buildAlbumEntry(JSONObject albumEntry,JSONObject custom){
		JSONObject datasource = new JSONObject();
		JSONArray listJsonArray = new JSONArray();

		JSONObject object = newTaggedObject(albumEntry.optString("count"),"albumEntryView");
		JSONObject fields = new JSONObject();
		try{
			fields.put("groupId",custom.length());
			fields.put("count",albumEntry.optString("count"));
			fields.put("targetUrl",albumEntry.optString("targetUrl"));
			fields.put("elments",albumEntry.optJSONArray("elementList"));
		}catch (JSONException e){
			e.printStackTrace();
		}
		addElement(listJsonArray,object,fields);

		addSeparator(listJsonArray);

		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("list",listJsonArray);
			// dataJson is placed in datasource before custom is put into it; custom still appears
			// in the result because datasource holds that same object.
			datasource.put("data",dataJson);
			dataJson.put("custom",custom);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		return datasource;
	}
	
	public static void addFoldInfo(UserFoldInfo userFoldInfo,JSONArray listJsonArray,String tag) {
		// The default rate count serves as advId, and the caller picks the tag.
		JSONObject object = newTaggedObject(userFoldInfo.getDefaultRateCount(),tag);
		JSONObject fields = new JSONObject();
		try {
			fields.put("groupId",listJsonArray.length());
			// fastjson serializes the fold info, so "userFoldInfo" holds a JSON string, not a
			// nested object, and readers must parse it again.
			fields.put("userFoldInfo",JSON.toJSONString(userFoldInfo));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addElement(listJsonArray,object,fields);
		
	}
	
	public static void addUselessView(JSONArray listJsonArray,String tag) {
		
		// Uses the fixed advId "useless" and a single "useless": true field, with no groupId.
		JSONObject object = newTaggedObject("useless" ,tag);
		JSONObject fields = new JSONObject();
		try {
			fields.put("useless" ,true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		addElement(listJsonArray,object,fields);
		
	} 

	public static void addSeparator(JSONArray listJsonArray) {
		// The list length before appending serves as advId; fields stay empty and carry no
		// groupId.
		JSONObject object = newTaggedObject(String.valueOf(listJsonArray.length()),"separator");
		JSONObject fields = new JSONObject();
		addElement(listJsonArray,object,fields);
	}


	
	/**
	 * Counts are added only when non-empty, so an absent key means no value was returned.
	 * "latestSort" appears only when true, while "skuFilter" is always written.
	 */
	public static JSONObject buildRateSummary(RateItemsResponseData itemsResponse) {
		JSONObject summary = new JSONObject();
		try {
			if (!TextUtils.isEmpty(itemsResponse.getTotal())) {
				summary.put("total", itemsResponse.getTotal());
			}
			if (!TextUtils.isEmpty(itemsResponse.getTotalPage())) {
				summary.put("totalPage", itemsResponse.getTotalPage());
			}
			if (!TextUtils.isEmpty(itemsResponse.getFeedAllCount())) {
				summary.put("feedAllCount", itemsResponse.getFeedAllCount());
			}
			if (!TextUtils.isEmpty(itemsResponse.getFeedGoodCount())) {
				summary.put("feedGoodCount", itemsResponse.getFeedGoodCount());
			}
			if (!TextUtils.isEmpty(itemsResponse.getFeedNormalCount())) {
				summary.put("feedNormalCount", itemsResponse.getFeedNormalCount());
			}
			if (!TextUtils.isEmpty(itemsResponse.getFeedBadCount())) {
				summary.put("feedBadCount", itemsResponse.getFeedBadCount());
			}
			if (!TextUtils.isEmpty(itemsResponse.getFeedAppendCount())) {
				summary.put("feedAppendCount", itemsResponse.getFeedAppendCount());
			}
			if (!TextUtils.isEmpty(itemsResponse.getFeedPicCount())) {
				summary.put("feedPicCount", itemsResponse.getFeedPicCount());
			}
			if (!TextUtils.isEmpty(itemsResponse.getFeedVideoCount())) {
				summary.put("feedVideoCount", itemsResponse.getFeedVideoCount());
			}
			if (itemsResponse.isLatestSort()) {
				summary.put("latestSort", itemsResponse.isLatestSort());
			}
			summary.put("skuFilter", itemsResponse.isSkuFilter());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return summary;
	}

	public static void addStructuredText(RateDetailInfo rateDetailInfo, JSONArray listJsonArray) {
		JSONObject object = newTaggedObject(rateDetailInfo.getId()+listJsonArray.length(),"structuredText");

		JSONObject fields = new JSONObject();
		JSONArray structuredTextArray = new JSONArray();
		try {

			// There are three cases. A non-empty structure list gives one {title, text} per entry
			// with a newline appended to text, then a fixed-title entry holding the feedback if
			// there is any. No list but some feedback gives one untitled entry; otherwise the
			// array stays empty. The element is appended in all three cases.
			List<StructureInfo> structureTextList = rateDetailInfo.getStructureTextList();

			if (structureTextList != null && structureTextList.size() > 0) {

				for (StructureInfo structureInfo : structureTextList) {
					JSONObject structuredText = new JSONObject();
					structuredText.put("title",structureInfo.getTitle());
					structuredText.put("text",structureInfo.getText() + "\n");
					
					structuredTextArray.put(structuredText);
				}
				
				if (!TextUtils.isEmpty(rateDetailInfo.getFeedback())){
					JSONObject feedbackText = new JSONObject();
					feedbackText.put("title","总结");
					feedbackText.put("text",rateDetailInfo.getFeedback());
					structuredTextArray.put(feedbackText);
				}
				
			}else if (!TextUtils.isEmpty(rateDetailInfo.getFeedback())){
				JSONObject plainText = new JSONObject();
				plainText.put("text",rateDetailInfo.getFeedback());
				structuredTextArray.put(plainText);
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		String url = getShareUrl(rateDetailInfo);


		try {
			fields.put("rowMax","10");
			fields.put("groupId",listJsonArray.length());
			fields.put("targetUrl",url);
			fields.put("hasDetail",rateDetailInfo.isHasDetail());
			fields.put("rate_id",rateDetailInfo.getId());
			// "expand" starts false; RateStructuredTextView's toggle later writes the new state
			// under the same key in its card content.
			fields.put("expand",false);
			fields.put("structureTextList",structuredTextArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		addElement(listJsonArray, object, fields);
	}
}

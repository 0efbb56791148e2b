/*
 * Handles a tap that opens the house-layout page, picking the target URL from login state and a
 * per-user cache. params[1] is the default URL, params[2] is a JSON string bound to the cell and
 * params[3] is the business name, so params needs at least four entries.
 */
package app.bravevel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.LiquidMtopListener;
import com.taobao.android.cmykit.liquid.network.LiquidMtopRequest;
import com.taobao.android.cmykit.liquid.network.NetStrategy;
import com.taobao.android.nav.Nav;
import com.taobao.homeai.AppContextHolder;
import com.taobao.homeai.beans.impl.LoginManager;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.HashMap;

/*
 * 户型状态检查
 * 根据登录状态和缓存决定 nav 地址
 */

public class HouseLayoutChecker {
	public static final String TAG = "CheckHouseLayout";
	public HouseLayoutChecker() {}
	public void handleEvent(final Object[] params, final BaseCell cell) {
		//解析userId
		final String userId = LoginManager.getInstance().getUserId();
		// String.valueOf turns a null entry into "null", which then becomes part of the cache key.
		final String bizName = String.valueOf(params[3]);
		// Only a user who is not logged in goes through login and the cache; a logged-in user goes
		// straight to params[1]. A failed or cancelled login navigates nowhere.
		if (TextUtils.isEmpty(userId)) {
			LoginManager.getInstance().login(true, new LoginCallback() {
				@Override
				public void onSuccess() {
					processAtLoginSuccess();
				}
				private void processAtLoginSuccess() {
					//缓存
					String cacheUrl = FrontPageStorage.getLayoutUrl(bizName);
					// With a cached URL, navigation happens at once and the query only refreshes
					// the cache; a failed refresh keeps the old entry.
					if (!TextUtils.isEmpty(cacheUrl)) {
						//nav
						Nav.from(AppContextHolder.getContext()).toUri(cacheUrl);
						queryLayoutStatus(bizName, new LiquidMtopListener() {
							@Override
							public void onSuccess(BaseMtopRequest request, JSONObject data, boolean fromCache) {
								String updateCache = extractActionUrl(data);
								FrontPageStorage.saveLayoutUrl(bizName, updateCache);
							}
							@Override
							public void onError(BaseMtopRequest request, String error, boolean fromCache) {

							}
						});
					} else {
						queryLayoutStatus(bizName, new LiquidMtopListener() {
							@Override
							public void onSuccess(BaseMtopRequest request, JSONObject data, boolean fromCache) {
								// extractActionUrl returns "" when "extra" is absent and null when
								// "actionUrl" is absent. Both make navigation fall back to
								// params[1], and that value is still written to the cache.
								String updateCache = extractActionUrl(data);
								FrontPageStorage.saveLayoutUrl(bizName, updateCache);
								//nav
								Nav.from(AppContextHolder.getContext()).toUri(TextUtils.isEmpty(updateCache) ? String.valueOf(params[1]) : updateCache);
							}
							@Override
							public void onError(BaseMtopRequest request, String error, boolean fromCache) {
								String noCacheNavUrl = String.valueOf(params[1]);
								Nav.from(AppContextHolder.getContext()).toUri(noCacheNavUrl);
							}
						});
					}
				}
				@Override
				public void onFailed() {}
				@Override
				public void onCancel() {}
			});
		} else {
			//nav to original url
			Nav.from(AppContextHolder.getContext()).toUri(String.valueOf(params[1]));
		}
		// Runs as soon as login is requested or navigation starts, without waiting for the login
		// result.
		final JSONObject data = JSON.parseObject(String.valueOf(params[2]));
		CellExtrasBinder.bind(cell, data);
	}

	private String extractActionUrl(JSONObject responseData) {
		String actionUrl = "";
		try {
			actionUrl = responseData.getJSONObject("extra").getString("actionUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return actionUrl;
	}

	private void queryLayoutStatus(String bizName, LiquidMtopListener callback) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("liquidName", "user_house_layout_status");
		params.put("bizName", bizName);
		LiquidMtopRequest liquidMtopRequest = new LiquidMtopRequest("2022030100", callback, "user_house_layout_status");
		// NET_ONLY makes each check ask the network rather than use a cached response.
		liquidMtopRequest.request(params, NetStrategy.NET_ONLY, "user_house_layout_status");
	}
}

/*
 * Reads and writes front-page settings through ConfigUtils, mostly under the "homearch_frontpage"
 * group, with the hot-city flag kept under "ihomeHP". Each getter supplies its own default when
 * nothing is stored, and the layout URL key is built per logged-in user and business name.
 */
package app.bravevel;

import com.alibaba.fastjson.JSONObject;
import com.taobao.homeai.beans.impl.LoginManager;
import com.taobao.homeai.foundation.utils.ConfigUtils;

import java.util.HashMap;

public class FrontPageStorage {
	public static void saveLayoutUrl(String bizName, String url) {
		// The key joins the current user id, "houseLayoutUrl" and bizName, so user "42" with biz
		// "a" stores under "42houseLayoutUrla"; getLayoutUrl builds the same key and returns ""
		// when nothing is stored.
		ConfigUtils.putString(
				"homearch_frontpage",
				LoginManager.getInstance().getUserId() + "houseLayoutUrl" + bizName,
				url);
	}

	public static String getLayoutUrl(String bizName) {
		return ConfigUtils.getString(
				"homearch_frontpage",
				LoginManager.getInstance().getUserId() + "houseLayoutUrl" + bizName,
				"");
	}

	public static void setOffscreenPageLimit(int offscreenPageLimit) {
		ConfigUtils.putInt("homearch_frontpage", "offscreenPageLimit", offscreenPageLimit);
	}

	public static int getOffscreenPageLimit() {
		// Returns 6 until setOffscreenPageLimit stores a value.
		return ConfigUtils.getInt("homearch_frontpage", "offscreenPageLimit", 6);
	}

	public static void saveFirstTabParams(HashMap<String, String> params) {
		JSONObject jsonObject = new JSONObject();
		// Each entry is copied into a JSON object whose text form getFirstTabParams later parses
		// back.
		for (String key : params.keySet()) {
			jsonObject.put(key, params.get(key));
		}
		ConfigUtils.putString("homearch_frontpage", "firstTabParams", jsonObject.toString());
	}

	/** The first tab's params saved last, or null before any were saved. */
	public static JSONObject getFirstTabParams() {
		String params = ConfigUtils.getString("homearch_frontpage", "firstTabParams", "");
		return params.isEmpty() ? null : JSONObject.parseObject(params);
	}

	public static boolean isHotCityEnabled() {
		return ConfigUtils.getBoolean("ihomeHP", "hotCity", true);
	}

	public static boolean hasShowedTips() {
		return ConfigUtils.getBoolean("homearch_frontpage", "showedTips", false);
	}

	public static void setShowedTips(boolean hasShowed) {
		ConfigUtils.putBoolean("homearch_frontpage", "showedTips", hasShowed);
	}
}

/*
 * Reports tracking events from JSON config blocks. Each method reads a named sub-object with a
 * "name" and an "args" string, where args is itself a JSON object of string pairs parsed in key
 * order. Click methods turn the pairs into "key=value" strings for TBS.a_2.a, and exposures put
 * them into properties for TBS.Ext.commitEvent. A non-empty "nextPage" also pushes the pairs plus
 * nextPage to the default tracker's next-page properties.
 */
package app.bravevel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class UtTracker {

    public static void trackButtonClick(JSONObject d, String field, String id) {
        // Requires a non-null d. The block is found under field, and the event is keyed by the
        // given id rather than a page name.
        JSONObject utClickInfo = d.getJSONObject(field);
        if (utClickInfo != null) {
            String name = utClickInfo.getString("name");
            String args = utClickInfo.getString("args");

            // TypeReference keeps the pairs in a LinkedHashMap, so argsArr follows the key order
            // in args. For example, {"a":"1","b":"2"} gives ["a=1","b=2"].
            LinkedHashMap<String, String> map = JSON.parseObject(args, new TypeReference<LinkedHashMap<String, String>>() {});
            String[] argsArr = new String[map.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                argsArr[i] = entry.getKey() + "=" + entry.getValue();
                i++;
            }

            TBS.a_2.a(id, CT.Button, name, argsArr);
        }
    }

    public static void trackExposure(JSONObject d, String page, String field) {
        // Nothing is reported when d is null, page or field is empty, the block is missing, or
        // args is null or empty.
        if (d != null && !TextUtils.isEmpty(page) && !TextUtils.isEmpty(field)) {
            JSONObject utField = d.getJSONObject(field);
            if (utField != null) {
                String name = utField.getString("name");
                String argAll = utField.getString("args");
                if (argAll != null && argAll.length() > 0) {
                    LinkedHashMap<String, String> map = JSON.parseObject(argAll, new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    Properties properties = new Properties();
                    // _field_page holds the page, but an args key with the same name overwrites it
                    // because the pairs are put afterwards.
                    properties.put("_field_page", page);

                    String nextPage = utField.getString("nextPage");
                    Map<String, String> trackInfo = new HashMap<String, String>();

                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        properties.put(entry.getKey(), entry.getValue());
                        if (!TextUtils.isEmpty(nextPage)) {
                            trackInfo.put(entry.getKey(), entry.getValue());
                        }
                    }

                    // nextPage is put after the pairs, so it replaces any args key named nextPage.
                    if (!TextUtils.isEmpty(nextPage)) {
                        trackInfo.put("nextPage", nextPage);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(trackInfo);
                    }

                    // The event id joins page and block name; for example, page "Home" and name
                    // "card" give "Home_card".
                    TBS.Ext.commitEvent(page + "_" + name, properties);
                }
            }
        }
    }

    public static void trackClick(JSONObject d, String page, String field) {
        // Same guards as trackExposure: null d, an empty page or field, or a missing block reports
        // nothing.
        if (d != null && !TextUtils.isEmpty(page) && !TextUtils.isEmpty(field)) {
            JSONObject utField = d.getJSONObject(field);
            if (utField != null) {
                String name = utField.getString("name");
                String argAll = utField.getString("args");
                if (argAll != null && argAll.length() > 0) {
                    LinkedHashMap<String, String> map = JSON.parseObject(argAll, new TypeReference<LinkedHashMap<String, String>>(){});
                    // The array is sized from the parsed map and filled in its key order.
                    String[] argsArr = new String[map.size()];
                    int i = 0;
                    String nextPage = utField.getString("nextPage");
                    Map<String, String> trackInfo = new HashMap<String, String>();

                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        argsArr[i] = entry.getKey() + "=" + entry.getValue();

                        i++;
                        if (!TextUtils.isEmpty(nextPage)) {
                            trackInfo.put(entry.getKey(), entry.getValue());
                        }
                    }

                    // As in trackExposure, nextPage overrides any args key of that name before the
                    // next-page properties are updated.
                    if (!TextUtils.isEmpty(nextPage)) {
                        trackInfo.put("nextPage", nextPage);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(trackInfo);
                    }

                    TBS.a_2.a(page, CT.Button, name, argsArr);
                }
                else {
                    // With args null or empty no click is passed on, but a non-empty nextPage is
                    // still pushed on its own.
                    String nextPage = utField.getString("nextPage");
                    if (!TextUtils.isEmpty(nextPage)) {
                        Map<String, String> trackInfo = new HashMap<String, String>();
                        trackInfo.put("nextPage", nextPage);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(trackInfo);
                    }
                }
            }
        }
    }


}

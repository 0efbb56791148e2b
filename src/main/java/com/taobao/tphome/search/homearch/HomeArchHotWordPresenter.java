/*
 * Fetches hot search words and pushes them to an attached view. loadHotWords sends a request whose
 * only parameter is a liquidName; the listener parses the JSON reply's extra.hotword array into
 * HotWordEntry objects, each carrying its own copy of the reply-level extra.utParams. The view's
 * updateHotWord is called only when at least one entry was built and a view is attached; failed
 * requests and unparsable replies leave the view as it was.
 */
package com.taobao.tphome.search.homearch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.cmykit.liquid.network.BaseMtopRequest;
import com.taobao.android.cmykit.liquid.network.LiquidRequest;
import com.taobao.android.cmykit.liquid.network.LiquidRequestListener;
import com.taobao.liquid.baseui.LiquidBaseView;
import com.taobao.liquid.baseui.LiquidCallback;
import com.taobao.tphome.search.entry.HotWordEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeArchHotWordPresenter extends LiquidBaseView<HomeArchHotWordPresenter.HomeArchHotWordView> {
    /**
     * When this static hook is set, each method here hands its arguments to it and skips its own
     * body; the listener below has its own hook that works the same way.
     */
    public static transient volatile IpChange $ipChange;

    public void loadHotWords() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        } else {
            LiquidRequest request = new LiquidRequest("2022030101", new LiquidRequestListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess(BaseMtopRequest request, String ret, boolean isHit) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("a.(Lcom/taobao/android/cmykit/liquid/network/BaseMtopRequest;Ljava/lang/String;Z)V", new Object[]{this, request, ret, isHit});
                    } else {
                        // An empty reply is ignored. Any exception thrown while parsing lands in
                        // the catch below, so a single bad element drops the whole list rather
                        // than only that element.
                        if (!TextUtils.isEmpty(ret)) {
                            try {
                                JSONObject data = JSONObject.parseObject(ret);
                                JSONObject extra = data.getJSONObject("extra");
                                // Both extra and its hotword key must exist; otherwise nothing is
                                // built and the view is not touched.
                                if (extra != null && extra.containsKey("hotword")) {
                                    JSONArray hotWords = extra.getJSONArray("hotword");
                                    if (hotWords != null) {
                                        List<HotWordEntry> entryList = new ArrayList();

                                        // Example: extra
                                        // {"hotword":[{"keyword":"sofa"},{"keyword":"lamp"}],"utParams":{"a":"1"}}
                                        // yields two entries, sofa and lamp, and each gets the map
                                        // {a=1}, since utParams is read from extra and not from
                                        // the word object.
                                        for (int i = 0; i < hotWords.size(); ++i) {
                                            JSONObject obj = hotWords.getJSONObject(i);
                                            HotWordEntry entry = new HotWordEntry();
                                            entry.setKeyword(obj.getString("keyword"));
                                            // A new map is made for every entry, so entries never
                                            // share one utParams instance.
                                            Map utParams = new HashMap();
                                            if (extra.containsKey("utParams")) {
                                                utParams.putAll(JSON.parseObject(extra.getJSONObject("utParams").toString(), Map.class));
                                            }

                                            entry.utParams = utParams;
                                            entryList.add(entry);
                                        }

                                        // The view may have been detached by the time the reply
                                        // arrives, so it is null-checked here rather than before
                                        // the request is sent.
                                        if (!entryList.isEmpty() && HomeArchHotWordPresenter.this.getView() != null) {
                                            ((HomeArchHotWordView) HomeArchHotWordPresenter.this.getView()).updateHotWord(entryList);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                    }
                }

                @Override
                public void onFailure(BaseMtopRequest request, String ret, boolean isHit) {
                    // Apart from the hook, a failure does nothing: no retry and no error reaches
                    // the view.
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("b.(Lcom/taobao/android/cmykit/liquid/network/BaseMtopRequest;Ljava/lang/String;Z)V", new Object[]{this, request, ret, isHit});
                    }

                }
            }, "searchHotWord");
            HashMap params = new HashMap();
            params.put("liquidName", "tp_search_hotkey");
            request.send(params, false);
        }
    }

    /**
     * Callback the host view implements to receive the parsed list; it is called only with a
     * non-empty list.
     */
    public interface HomeArchHotWordView extends LiquidCallback {
        void updateHotWord(List<HotWordEntry> entryList);
    }
}

/*
 * Stand-in for the page-preload manager. init(provider, n, callback) reads the provider's page map
 * (JSON object: page name -> URL) and calls back onInitialized on the main thread.
 * preload(name, activity) records the name and, when the map has a URL for it, loads that URL in a
 * web view from the provider, kept per page (n: the most pages kept, oldest dropped first).
 */
package com.taobao.PRA;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PraManager {
    private static final String TAG = "PraManager";
    private static PraAdapter.Provider sProvider;
    private static JSONObject sPageMap = new JSONObject();
    private static int sMaxPages = 1;
    private static final List<String> sPreloaded = new ArrayList<>();
    private static final Map<String, WVUCWebView> sPages = new LinkedHashMap<>();

    public interface InitCallback {
        void onInitialized();
    }

    public static void init(PraAdapter.Provider provider, int maxPages, final InitCallback callback) {
        sProvider = provider;
        sMaxPages = Math.max(1, maxPages);
        try {
            String map = provider.getPageMap();
            sPageMap = new JSONObject(map == null || map.isEmpty() ? "{}" : map);
        } catch (JSONException e) {
            Log.e(TAG, "bad page map", e);
            sPageMap = new JSONObject();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitialized();
                }
            }
        });
    }

    public static void preload(String pageName, Activity activity) {
        sPreloaded.add(pageName);
        String url = sPageMap.optString(pageName, null);
        if (sProvider == null || url == null || url.isEmpty()) {
            return;
        }
        WVUCWebView view = sPages.remove(pageName);
        if (view == null) {
            Context context = activity != null ? activity : sProvider.getApplication();
            view = sProvider.createWebView(context);
        }
        sPages.put(pageName, view);
        view.loadUrl(url);
        while (sPages.size() > sMaxPages) {
            String oldest = sPages.keySet().iterator().next();
            sPages.remove(oldest).destroy();
        }
    }

    /** Names passed to preload, oldest first. */
    public static List<String> getPreloaded() {
        return sPreloaded;
    }

    /** The web view preloaded for a page, or null. */
    public static WVUCWebView getPage(String pageName) {
        return sPages.get(pageName);
    }
}

/*
 * Shows a page by rendering a Weex bundle into a RenderContainer inside a FrameLayout root. It
 * falls back to loading the page's H5 url in a BrowserHybridWebView when the bundle URL is empty
 * or the Weex instance reports an exception. newInstance packs the url, bundle URL and init data
 * into the arguments that onCreateView reads back. showWeb adds at most one web view per view
 * lifetime, and onDestroyView clears mInstance, mWebView and mRoot, which showWeb's checks rely
 * on.
 */
package com.taobao.homeai.browser.fragment.weexfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.homeai.browser.BrowserHybridWebView;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment that shows a Weex page (a Weex tab): renders the bundle URL in a Weex instance. When the
 * bundle cannot be rendered (or there is none) it falls back to the page's H5 URL in a web view.
 */
public class WeexFragment extends SupportFragment {

    public static final String ARG_URL = "url";
    public static final String ARG_BUNDLE_URL = "bundleUrl";
    public static final String ARG_INIT_DATA = "initData";

    private FrameLayout mRoot;
    private WXSDKInstance mInstance;
    private BrowserHybridWebView mWebView;

    /**
     * Makes a fragment of clazz showing url, rendered from bundleUrl; initData (a JSON string or an
     * object turned into JSON, may be null) is handed to the page.
     */
    public static Fragment newInstance(Context context, Class<? extends WeexFragment> clazz, String url,
                                       String bundleUrl, Object initData) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_BUNDLE_URL, bundleUrl);
        if (initData != null) {
            // A String is stored as it is and anything else goes through fastjson, so a map with
            // key a and value 1 becomes {"a":1}; with null initData the key is left out and
            // onCreateView reads null.
            args.putString(ARG_INIT_DATA, initData instanceof String ? (String) initData : JSON.toJSONString(initData));
        }
        // Fragment.instantiate builds clazz through its public no-argument constructor, so every
        // subclass needs one.
        return Fragment.instantiate(context, clazz.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = new FrameLayout(inflater.getContext());
        // Without arguments an empty Bundle is used, so the reads below give null instead of
        // failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final String url = args.getString(ARG_URL);
        String bundleUrl = args.getString(ARG_BUNDLE_URL);
        // isEmpty covers both null and "", so either goes straight to the web fallback; if url is
        // empty too, showWeb adds nothing and the root stays blank.
        if (TextUtils.isEmpty(bundleUrl)) {
            showWeb(url);
            return mRoot;
        }
        final RenderContainer renderContainer = new RenderContainer(inflater.getContext());
        mRoot.addView(renderContainer);
        mInstance = new WXSDKInstance(inflater.getContext());
        mInstance.setRenderContainer(renderContainer);
        mInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                // Adding a view that already has a parent throws, so the view is added only when
                // it has none yet.
                if (view.getParent() == null) {
                    renderContainer.addView(view);
                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                // A late or repeated exception does nothing more, because showWeb returns once a
                // web view exists or after onDestroyView cleared mRoot.
                showWeb(url);
            }
        });
        Map<String, Object> options = new HashMap<>();
        // The options carry the H5 url under the key "bundleUrl", while the bundle to render is
        // the separate bundleUrl argument.
        options.put("bundleUrl", url);
        mInstance.a("WeexFragment", bundleUrl, options, args.getString(ARG_INIT_DATA), WXRenderStrategy.APPEND_ASYNC);
        return mRoot;
    }

    private void showWeb(String url) {
        if (mRoot == null || mWebView != null || TextUtils.isEmpty(url)) {
            return;
        }
        mWebView = new BrowserHybridWebView(mRoot.getContext());
        mRoot.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Only the fallback web view's history is walked; on a Weex page this returns false and
        // leaves back to the host.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (mInstance != null) {
            mInstance.d();
            mInstance = null;
        }
        if (mWebView != null) {
            mWebView.coreDestroy();
            mWebView = null;
        }
        // With mRoot null, a render exception that arrives after the view is gone makes showWeb
        // return instead of building a web view on a dead root.
        mRoot = null;
        super.onDestroyView();
    }
}

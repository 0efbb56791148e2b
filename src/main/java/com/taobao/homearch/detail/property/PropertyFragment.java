/*
 * Shows a web page in a BrowserHybridWebView under a title bar that has a back button. The url and
 * title travel as arguments set in newInstance, are read in onCreate and are used in onCreateView.
 * Lifecycle callbacks forward pause, resume and activity results to the web view, and onDestroy
 * tears it down. onBackPressed steps back through the page history before reporting that it did
 * not handle the press.
 */
package com.taobao.homearch.detail.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.homearch.R;
import com.taobao.homeai.browser.BrowserHybridWebView;
import com.uc.webview.export.WebView;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 加载网页并显示标题的页面
 */
public class PropertyFragment extends SupportFragment {

    private static String TAG = WVWebViewFragment.class.getSimpleName();
    /**
     * These are the argument keys shared by newInstance and onCreate.
     */
    public static String URL = "url";
    public static String TITLE = "title";

    private BrowserHybridWebView mHybridWebView = null;
    private String url = null;
    private String title = null;
    private View mBackView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public static PropertyFragment newInstance(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        bundle.putString(TITLE, title);
        PropertyFragment fragment = new PropertyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从Arguments获取网址和标题
        final Bundle bundle = getArguments();
        // Without arguments, url and title stay null, so no page loads and the title is left
        // empty.
        if (bundle != null) {
            url = bundle.getString(URL);
            title = bundle.getString(TITLE);
        }
    }

    @Override
    public void onDestroy() {
        // 释放 WebView
        if (mHybridWebView != null) {
            // The teardown hides the view, removes its children, detaches it from its parent,
            // loads a blank page and then destroys the core. Setting the field to null makes the
            // later null checks skip a destroyed view.
            mHybridWebView.setVisibility(View.GONE);
            mHybridWebView.removeAllViews();
            if (mHybridWebView.getParent() != null) {
                ((ViewGroup) mHybridWebView.getParent()).removeView(mHybridWebView);
            }
            mHybridWebView.loadUrl("about:blank");
            mHybridWebView.coreDestroy();
            mHybridWebView = null;
        }

        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        // The web view is paused before the superclass pause, and on resume it is resumed before
        // the superclass resume.
        if (mHybridWebView != null) {
            mHybridWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mHybridWebView != null) {
            mHybridWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without being attached, because the fragment framework attaches
        // the returned view.
        View v = inflater.inflate(R.layout.layout_property, container, false);

        mHybridWebView = v.findViewById(R.id.detail_property_browser);
        if (url != null) {
            mHybridWebView.loadUrl(url);
        }

        mBackView = v.findViewById(R.id.property_back_view);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button hands off to the activity's back handling and does not
                // step through the page history itself.
                getActivity().onBackPressed();
            }
        });

        TextView titleView = v.findViewById(R.id.property_title_view);
        titleView.setText(title);

        return v;

    }

    /**
     * Returns null before onCreateView and after onDestroy.
     */
    public WebView getWebView() {
        return mHybridWebView;
    }

    /**
     * Returns true after moving back one page in the history. Returns false when there is no web
     * view or no history, leaving the caller to handle the press.
     */
    public boolean onBackPressed() {
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the web view only while it exists; after onDestroy they are
        // dropped.
        if (mHybridWebView != null) {
            mHybridWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

}

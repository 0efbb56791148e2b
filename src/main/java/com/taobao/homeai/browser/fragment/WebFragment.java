package com.taobao.homeai.browser.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.homeai.browser.BrowserHybridWebView;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment that shows a web page (a web tab such as the cart). The page URL comes from the
 * {@link #URL} argument or from setUrl; a progress indicator is shown while a page loads unless
 * turned off with resetShowLoadingFeatrue(false). Back goes back in the page history first, and
 * reselecting the tab (onRefresh) reloads the page.
 */
public class WebFragment extends SupportFragment {

    /** Argument key of the page URL. */
    public static final String URL = "url";

    private WVUCWebView mWebView;
    private ProgressBar mLoadingView;
    private String mUrl;
    private boolean mShowLoading = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mUrl == null && getArguments() != null) {
            mUrl = getArguments().getString(URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mWebView = new BrowserHybridWebView(inflater.getContext());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                setLoading(false);
            }
        });
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingView = new ProgressBar(inflater.getContext());
        root.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setLoading(false);
        if (mUrl != null) {
            setLoading(true);
            mWebView.loadUrl(mUrl);
        }
        return root;
    }

    private void setLoading(boolean loading) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(loading && mShowLoading ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows url: loads it now when the page is shown, else when the view is made. */
    public void setUrl(String url) {
        mUrl = url;
        if (mWebView != null && url != null) {
            setLoading(true);
            mWebView.loadUrl(url);
        }
    }

    /** The web view, or null while the fragment has no view. */
    public WVUCWebView getWebView() {
        return mWebView;
    }

    /** Whether a progress indicator is shown while a page loads (on by default). */
    public void resetShowLoadingFeatrue(boolean show) {
        mShowLoading = show;
        if (!show) {
            setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.coreDestroy();
            mWebView = null;
        }
        mLoadingView = null;
        super.onDestroyView();
    }
}

/*
 * Stand-in for the web container's web-view fragment: a support Fragment that shows a WVUCWebView
 * loading the "url" argument.
 */
package android.taobao.windvane.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WVWebViewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WVUCWebView webView = new WVUCWebView(inflater.getContext());
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}

package com.alibaba.acetiny.windvane;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;

/**
 * Full-screen page for a 3D web page: a WindVane web view showing the URL the intent carries (its
 * data, or the "url" extra), whose AceTinyBridge calls (ready, popHistory, nativeBack) are answered
 * through this activity. It asks once for the camera, which AR pages need, and keeps the answer in
 * permissionChecked / permissionGetted for the bridge's "exists".
 */
public class AceTinyViewActivity extends Activity {
    public static boolean permissionChecked = false;
    public static boolean permissionGetted = false;

    private static final int REQUEST_CAMERA = 1;
    private WVUCWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WVUCWebView(this);
        setContentView(mWebView);
        String url = getIntent().getDataString();
        if (url == null) {
            url = getIntent().getStringExtra("url");
        }
        if (url != null) {
            mWebView.loadUrl(url);
        }
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            permissionChecked = true;
            permissionGetted = true;
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            permissionChecked = true;
            permissionGetted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Leaves the page: nativeBack acts as the back key (a page back in the web view while it has
     * history, else closing); otherwise the page asked to be popped, so the activity closes.
     */
    public void popHistory(final boolean nativeBack) {
        runOnUiThread(() -> {
            if (nativeBack && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        popHistory(true);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}

/*
 * Hosts a MallCategoryDetailFragment under a transparent status bar, handing it the launching
 * URI's query parameters as string arguments under the same keys.
 */
package com.taobao.tphome.mallcategory;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.util.Set;

import me.yokeyword.fragmentation.SupportActivity;

public class TPHMallCategoryDetailActivity extends SupportActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_category_detail);
        setStatusBarTransparent(getWindow());
        MallCategoryDetailFragment fragment = new MallCategoryDetailFragment();
        Bundle bundle = new Bundle();
        // Parameters with an empty key or an empty value are dropped, so the fragment never sees
        // an empty string; without a data URI the bundle stays empty.
        if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getQueryParameterNames() != null) {
            Set<String> paramKeys = getIntent().getData().getQueryParameterNames();
            for (String key : paramKeys) {
                if (!TextUtils.isEmpty(key)) {
                    String param = getIntent().getData().getQueryParameter(key);
                    if (!TextUtils.isEmpty(param)) {
                        bundle.putString(key, param);
                    }
                }
            }
        }
        fragment.setArguments(bundle);
        if (savedInstanceState == null) // on re-creation the restored fragment is already there
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_fragment, fragment)
                .commitAllowingStateLoss();
    }

    public void setStatusBarTransparent(Window window) {
        // Same status-bar setup as the category list page: on API 23 and later it adds dark icons
        // and layout behind a transparent status bar, and earlier releases are unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

}

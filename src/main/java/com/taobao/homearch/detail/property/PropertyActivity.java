/*
 * Hosts PropertyFragment, taking its page address and title from the "url" and "title" query
 * parameters of the launching intent's data URI. After creation, on API 23 and above, it sets the
 * status bar to white with dark icons.
 */
package com.taobao.homearch.detail.property;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.taobao.homeai.foundation.base.BaseFragmentActivity;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 承载 PropertyFragment 的页面
 */
public class PropertyActivity extends BaseFragmentActivity {

    @Override
    public ISupportFragment createFragment(Intent openFragmentParams) {
        // getQueryParameter returns null for a missing parameter. A null url means the fragment
        // loads no page.
        return PropertyFragment.newInstance(getIntent().getData().getQueryParameter("url"), getIntent().getData().getQueryParameter("title"));
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setLightStatusBar();
    }

    private void setLightStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //状态栏黑色字体
            final int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            // The light flag is OR-ed into the existing flags so the other system UI settings are
            // kept.
            window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.parseColor("#FFFFFF"));
        }
    }

}

/*
 * A toolbar that, once inflated, finds its title view, navigation bar and title container, and
 * passes the title text and navigation data or selection on to them. As an AppBarLayout offset
 * listener, it slides the title container into place as the bar collapses. The child lookups
 * happen in onFinishInflate, and every setter checks for null, so calls made before inflation
 * finishes do nothing.
 */
package com.taobao.homearch.detail.component.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.homearch.R;
import com.taobao.homearch.detail.component.DetailTitleTextView;
import com.taobao.homearch.detail.component.navigation_bar.NavigationBarLayout;

public class DetailToolbar extends Toolbar implements AppBarLayout.OnOffsetChangedListener {

    private DetailTitleTextView mTitleView;
    private NavigationBarLayout mNavigationBarLayout;
    private View mTitleContainer;

    public DetailToolbar(Context context) {
        this(context, null);
    }

    public DetailToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Title margins are cleared to zero on all sides.
        setTitleMargin(0, 0, 0, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = findViewById(R.id.toolbar_default_title);
        mNavigationBarLayout = findViewById(R.id.nav_bar);
        mTitleContainer = findViewById(R.id.toolbar_navigation_container);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offsets with magnitude beyond the scroll range are ignored. A range of 0 returns early,
        // which keeps the division below from dividing by zero.
        if (Math.abs(i) <= appBarLayout.getTotalScrollRange()) {
            if (appBarLayout.getTotalScrollRange() == 0) {
                return;
            }
            float navUpDistance = appBarLayout.getTotalScrollRange() * 0.3f;
            // Despite its name, alpha is a distance: the collapsed fraction (-i / range) times
            // navUpDistance.
            float alpha = navUpDistance * ((float) ((-i) / (float) appBarLayout.getTotalScrollRange()));
            // The container starts 30% of the range above its place and moves down as the bar
            // collapses. With a range of 200, the shift is 60: an offset of 0 gives -60, -100
            // gives -30, and -200 gives 0.
            mTitleContainer.setTranslationY(-navUpDistance + alpha);
        }
    }


    public void setNavigatorData(JSONArray navigatorData, OnClickListener onClickListener) {
        if (mNavigationBarLayout != null) {
            mNavigationBarLayout.setData(navigatorData, onClickListener);
            // The bar is GONE from construction, so filling it also makes it visible.
            mNavigationBarLayout.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setOriginText(title);
        }
    }

    public void setSelectedNavigatorId(String navigatorId) {
        if (mNavigationBarLayout != null) {
            mNavigationBarLayout.setSelectedNavigatorId(navigatorId);
        }
    }

}

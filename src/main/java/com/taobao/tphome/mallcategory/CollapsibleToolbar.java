/*
 * Fades a toolbar's white background and its title in as the parent AppBarLayout scrolls. On
 * attach it registers itself as an offset listener, but only if its direct parent is an
 * AppBarLayout, then looks up its child views and a 225dp reference height. Each offset callback
 * turns scroll distance into a 0–1 progress that drives both fades.
 */
package com.taobao.tphome.mallcategory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.taobao.homeai.view.DimensionUtil;

/**
 * Toolbar that attaches itself to its parent AppBarLayout and fades in its background
 * and title while the AppBarLayout is scrolled.
 */
public class CollapsibleToolbar extends Toolbar implements AppBarLayout.OnOffsetChangedListener {



    /**
     * 滑动百分比
     */
    public float progress;
    //背景图默认高度225dp
    private static int APPBAR_HEIGHT = 0;

    public CollapsibleToolbar(Context context) {
        super(context);
    }

    public CollapsibleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsibleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView mBackView;

    private View mTitleView;


    /**
     * Sets the static height shared by all instances; until this runs it is 0.
     */
    private void init() {
        mBackView = (ImageView) findViewById(R.id.toolbar_back_area);
        mTitleView = findViewById(R.id.collapsingtoolbar_name_area);
        APPBAR_HEIGHT = DimensionUtil.dp2px(225);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {



        // verticalOffset is zero or negative while collapsing, so negating it gives pixels
        // scrolled.
        int abs = -verticalOffset;
        progress = (float) abs / APPBAR_HEIGHT;
        // Caps progress at 1 once scrolled past the reference height. Example: 300px scrolled
        // against 450px gives progress 0.667.
        progress = progress > 1f ? 1f : progress;

        Log.e("user.dev", "progress:" + progress + "===" + abs);

        // Truncates progress to an alpha byte, so 0.667 becomes 170, and 1 gives opaque white.
        this.setBackgroundColor(Color.argb((int) (progress * 255), 0xff, 0xff, 0xff));
        if (mTitleView != null) {
            this.mTitleView.setAlpha(progress);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).addOnOffsetChangedListener(this);
        }
        init();
    }

    /**
     * SRC_IN tints every visible pixel with the color and keeps the drawable's alpha. A null
     * drawable is returned unchanged.
     */
    private Drawable changeDrawableColor(Drawable drawable, int color) {
        if (null != drawable)
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }
}

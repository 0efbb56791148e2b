/*
 * Builds one bottom-bar item from the bar's model and a tab's model: a centred title, plus a red
 * dot and an unread badge placed up and to the right of the centre. The selected and unselected
 * title colours are resolved once in the constructor, and setSelected switches between them. The
 * dot and the badge are never shown together: a positive unread count hides the dot, and
 * showRedDot shows the dot only while the count is zero.
 */
package com.taobao.tphome.common.bottombar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tphome.common.bottombar.maintab.MainTabConfig;
import com.taobao.tphome.common.bottombar.maintab.MainTabModel;

/**
 * One item of the bottom bar: the tab's name, a red dot and an unread count.
 */
public class BottomBarTab extends FrameLayout {
    public MainTabModel.TabModel mTabModel;
    private final TextView mTitle;
    private final View mRedDot;
    private final TextView mUnreadView;
    private final int mSelectColor;
    private final int mUnSelectColor;
    /**
     * Never negative; setUnreadCount clamps it to 0.
     */
    private int mUnreadCount;

    public BottomBarTab(Context context, MainTabModel mainTabModel, MainTabModel.TabModel tabModel) {
        super(context);
        mTabModel = tabModel;
        mSelectColor = parseColor(mainTabModel.selectColor, MainTabConfig.DEFAULT_SELECTED_TAB_COLOR);
        mUnSelectColor = parseColor(mainTabModel.unSelectColor, MainTabConfig.DEFAULT_UNSELECTED_TAB_COLOR);
        // Sizes below are in dp and are scaled by this factor.
        float density = getResources().getDisplayMetrics().density;

        mTitle = new TextView(context);
        mTitle.setText(tabModel.name);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setTextColor(mUnSelectColor);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mRedDot = new View(context);
        mRedDot.setBackground(dot);
        mRedDot.setVisibility(GONE);
        // In a FrameLayout with centre gravity, the left and bottom margins move the view right
        // and up from the centre. At density 3 the dot is 24 px wide and sits 60 px right of and
        // 42 px above the centre.
        LayoutParams dotParams = new LayoutParams((int) (8 * density), (int) (8 * density), Gravity.CENTER);
        dotParams.leftMargin = (int) (20 * density);
        dotParams.bottomMargin = (int) (14 * density);
        addView(mRedDot, dotParams);

        mUnreadView = new TextView(context);
        mUnreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        mUnreadView.setTextColor(Color.WHITE);
        mUnreadView.setBackgroundColor(Color.RED);
        mUnreadView.setVisibility(GONE);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The badge shares the dot's offsets so it appears in the same place.
        countParams.leftMargin = dotParams.leftMargin;
        countParams.bottomMargin = dotParams.bottomMargin;
        addView(mUnreadView, countParams);
    }

    private static int parseColor(String color, String fallback) {
        try {
            // An empty or unreadable colour falls back to the default, which must itself parse or
            // Color.parseColor throws.
            return Color.parseColor(TextUtils.isEmpty(color) ? fallback : color);
        } catch (IllegalArgumentException e) {
            return Color.parseColor(fallback);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // super keeps the view's selected state for any state-based drawables.
        super.setSelected(selected);
        mTitle.setTextColor(selected ? mSelectColor : mUnSelectColor);
    }

    void showRedDot(boolean visible) {
        // A positive unread count keeps the dot hidden even when visible is true.
        mRedDot.setVisibility(visible && mUnreadCount <= 0 ? VISIBLE : GONE);
    }

    public boolean isRedDotVisible() {
        return mRedDot.getVisibility() == VISIBLE || mUnreadCount > 0;
    }

    public int getUnReadNumber() {
        return mUnreadCount;
    }

    /**
     * A positive count shows in place of the red dot; 0 hides it.
     */
    public void setUnreadCount(int count) {
        mUnreadCount = Math.max(count, 0);
        // Counts above 99 are capped in the text; 150 shows "99+".
        mUnreadView.setText(mUnreadCount > 99 ? "99+" : String.valueOf(mUnreadCount));
        mUnreadView.setVisibility(mUnreadCount > 0 ? VISIBLE : GONE);
        // A count of 0 hides the badge but does not bring the dot back; showRedDot must be called
        // again for that.
        if (mUnreadCount > 0) {
            mRedDot.setVisibility(GONE);
        }
    }
}

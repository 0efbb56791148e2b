/*
 * Keeps its tabs in a list whose indexes match both the child views and the click positions, and
 * tracks which one is current. A tap or setCurrentItem goes through tabClick, which asks the
 * listener. A tap on the current tab is reported as a reselect, and a tap on another tab becomes
 * selected only when onTabSelected returns true. setSelectTab skips the listener and sets the
 * selection directly.
 */
package com.taobao.tphome.common.bottombar.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.tphome.common.bottombar.maintab.MainTabModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom bar. A tap on an item asks the listener first; the item is marked
 * selected only when the listener accepts it, or when setSelectTab is called.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    /**
     * -1 until a tab is selected, so the first tap is passed to onTabSelected with prevPosition
     * -1.
     */
    private int mCurrentPosition = -1;

    public interface OnTabSelectedListener {
        boolean onTabSelected(BottomBarTab tab, int position, int prevPosition);

        void onTabReselected(BottomBarTab tab, int position);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMainTabModel(MainTabModel model) {
        if (model != null && !TextUtils.isEmpty(model.bgColor)) {
            try {
                setBackgroundColor(Color.parseColor(model.bgColor));
            } catch (IllegalArgumentException e) {
                // An unreadable colour keeps the layout's background.
            }
        }
    }

    public void addItem(final BottomBarTab tab) {
        // The index is taken before adding, so it matches the tab's place in mTabs and is fixed
        // for this tab's click listener.
        final int position = mTabs.size();
        mTabs.add(tab);
        // Width 0 with weight 1 gives each tab an equal share of the bar.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabClick(position);
            }
        });
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void tabClick(int position) {
        BottomBarTab tab = getItem(position);
        // Without a listener, taps change nothing, not even the selection.
        if (tab == null || mListener == null) {
            return;
        }
        if (position == mCurrentPosition) {
            mListener.onTabReselected(tab, position);
        } else if (mListener.onTabSelected(tab, position, mCurrentPosition)) {
            setSelectTab(position);
        }
    }

    public void setCurrentItem(int position) {
        // Behaves exactly like a tap, so the listener can still refuse the change.
        tabClick(position);
    }

    public void setSelectTab(int position) {
        // Out-of-range positions are ignored and the current position is kept.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mCurrentPosition = position;
        for (int i = 0; i < mTabs.size(); i++) {
            // Every tab is updated, so exactly one tab ends up selected.
            mTabs.get(i).setSelected(i == position);
        }
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    public BottomBarTab getItem(int position) {
        return position >= 0 && position < mTabs.size() ? mTabs.get(position) : null;
    }

    public void showRedDotAt(int position, boolean visible) {
        BottomBarTab tab = getItem(position);
        if (tab != null) {
            tab.showRedDot(visible);
        }
    }
}

/*
 * Builds a horizontal tab strip from a list of TabItem values, using a MagicIndicator driven by a
 * CommonNavigator. There is one FrontPageTabItemView per item, with divider drawables between
 * titles. bindData replaces the list and rebuilds the titles. bindViewPager links a ViewPager so
 * that page scrolls and selections move the strip and tab clicks move the pager. Clicks also
 * notify an optional CategorySelectListener, and each page selection is reported to
 * FrontPageTracker. Every constructor runs init, so the navigator exists before bindData.
 */
package com.taobao.homearch.frontpage.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homearch.R;
import com.taobao.homearch.frontpage.model.TabItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import app.bravevel.FrontPageTracker;

public class FrontPageTabLayout extends FrameLayout {
    private MagicIndicator tabLayout;
    private CommonNavigator commonNavigator;

    /**
     * Read live by the adapter's getCount and getTitleView; bindData refills it in place so the
     * adapter keeps the same reference.
     */
    ArrayList<TabItem> tabItemList = new ArrayList<>();
    CategorySelectListener categorySelectListener;
    /**
     * Null until bindViewPager; clicks skip the pager while it is null.
     */
    ViewPager viewPager;

    public FrontPageTabLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public FrontPageTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrontPageTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setCategorySelectListener(CategorySelectListener categorySelectListener) {
        this.categorySelectListener = categorySelectListener;
    }

    public void bindData(List<TabItem> list) {
        // The list is copied, so later edits to the caller's list are not shown until bindData
        // runs again.
        tabItemList.clear();
        tabItemList.addAll(list);
        // Rebuilds the titles from the new list; the divider setup follows so it applies to the
        // container this produces.
        commonNavigator.notifyDataSetChanged();

        //处理tab之间的分割线部分
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers go only between titles: four tabs get three dividers, and a single tab gets
        // none.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.bg_tab_item_split));
    }


    private void init() {
        tabLayout = new MagicIndicator(getContext());
        // -1 is MATCH_PARENT width; the height comes from a dimension resource.
        addView(tabLayout, new LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.front_page_tab_height)));
        commonNavigator = new CommonNavigator(getContext());
        // Leading space before the first title.
        commonNavigator.setLeftPadding(DensityUtil2.dip2px(16f));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts the live list, so an empty list yields no titles.
                return tabItemList.size();
            }

            @Override
            public float getTitleWeight(Context context, final int i) {
                return super.getTitleWeight(context, i);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator under the selected tab; only the title views'
                // own styling shows selection.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Colors are set right after construction, before the navigator sends any
                // selection callback to the view.
                FrontPageTabItemView simplePagerTitleView = new FrontPageTabItemView(context, tabItemList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#111111"));

                // The listener is told first, then the pager moves. Its onPageSelected then
                // highlights the tab and logs it. Re-tapping the current page fires no pager
                // selection, and without a bound pager a click changes neither the pager nor the
                // highlighted tab.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (categorySelectListener != null) {
                            categorySelectListener.onTabSelected(index, tabItemList.get(index));
                        }
                        if (viewPager != null) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }
        });
        tabLayout.setNavigator(commonNavigator);
    }


    /**
     * Adds a listener without removing earlier ones, so binding the same pager twice forwards
     * every event twice.
     */
    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Forwarding all three pager callbacks keeps the navigator's scroll and selection
                // state in step with the pager.
                tabLayout.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.onPageSelected(i);
                // This fires for swipes as well as tab clicks, so the tracked "clickTab" event
                // covers both; the index is sent as a string.
                FrontPageTracker.trackClick("clickTab", Collections.singletonMap("index", String.valueOf(i)));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                tabLayout.onPageScrollStateChanged(i);
            }
        });
    }

    /**
     * Called on each title click with the clicked position and its item, before the pager moves.
     */
    public interface CategorySelectListener {
        void onTabSelected(int position, TabItem tabItem);
    }
}

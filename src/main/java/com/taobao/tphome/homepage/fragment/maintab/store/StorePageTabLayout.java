/*
 * Hosts the store page's horizontal tab strip: a MagicIndicator whose CommonNavigator builds one
 * StorePageTabItemView per TabItem, plus a 1dp divider line along the bottom. Every constructor
 * runs init, which creates the strip, its adapter and the hidden divider, so bindData and
 * bindViewPager work only after construction. bindData replaces tabItemList and refreshes the
 * navigator, whose adapter reads that list for the tab count and for each title. bindViewPager
 * links both ways: clicking a tab moves the pager, and pager scroll and selection events flow back
 * to the strip, with each selection also reported to PageTracker.
 */
package com.taobao.tphome.homepage.fragment.maintab.store;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.homeai.utils.PageTracker;
import com.taobao.homearch.frontpage.model.TabItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 首页分类tab
 */
public class StorePageTabLayout extends FrameLayout {
    public static transient volatile IpChange $ipChange;
    private MagicIndicator tabLayout;
    private CommonNavigator commonNavigator;

    private View mDivider;
    /**
     * Read by the adapter for the count and titles, and by the page listener for tracking titles.
     * It is only cleared and refilled in bindData.
     */
    ArrayList<TabItem> tabItemList = new ArrayList<>();
    /**
     * Null until bindViewPager runs. Tab clicks check it, so tabs shown before a pager is bound do
     * not move anything.
     */
    ViewPager viewPager;

    CategorySelectListener categorySelectListener;

    public void setCategorySelectListener(CategorySelectListener categorySelectListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setCategorySelectListener.(Lcom/taobao/tphome/homepage/fragment/maintab/store/StorePageTabLayout$a;)V", new Object[]{this, categorySelectListener});
            return;
        }

        this.categorySelectListener = categorySelectListener;
    }

    public interface CategorySelectListener {

    }

    public StorePageTabLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public StorePageTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StorePageTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bindData(List<TabItem> tabItems) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("bindData.(Ljava/util/List;)V", new Object[]{this, tabItems});
            return;
        }

        // Duplicates are kept as given. A null argument makes addAll throw after the old items
        // have already been cleared.
        tabItemList.clear();
        tabItemList.addAll(tabItems);
        // The refresh makes the navigator ask the adapter again for the count and a new title view
        // per item. The divider settings are then applied to the title container, drawing a
        // drawable between titles but not at either end.
        commonNavigator.notifyDataSetChanged();
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(getResources().getDrawable(2131231849));
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("init.()V", new Object[]{this});
            return;
        }

        tabLayout = new MagicIndicator(getContext());
        // tab bar height from dimension resource
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(2131166052));
        addView(tabLayout, layoutParams);
        commonNavigator = new CommonNavigator(getContext());
        // Titles start 16dp in from the left, matching the divider's 16dp inset below.
        commonNavigator.setLeftPadding(DensityUtil2.dpToPx(16.0F));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return ((Number) ipChange.ipc$dispatch("a.()I", new Object[]{this})).intValue();
                }

                // The count always follows tabItemList, so an empty list yields no tabs.
                return tabItemList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (IPagerTitleView) ipChange.ipc$dispatch("a.(Landroid/content/Context;I)Ltb/ehz;", new Object[]{this, context, new Integer(index)});
                }

                // index is final so that the click listener built below keeps the position this
                // title was made for. Titles use #999999 when normal and #111111 when selected.
                StorePageTabItemView itemView = new StorePageTabItemView(context, tabItemList.get(index));
                itemView.setNormalColor(Color.parseColor("#999999"));
                itemView.setSelectedColor(Color.parseColor("#111111"));
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                            return;
                        }

                        if (categorySelectListener != null) {
                            TabItem tabItem = tabItemList.get(index);
                        }

                        // ViewPager fires onPageSelected only when the page actually changes. The
                        // listener from bindViewPager then forwards that to
                        // tabLayout.onPageSelected and tracks the selection.
                        if (viewPager != null) {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                return itemView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return ((Number) ipChange.ipc$dispatch("b.(Landroid/content/Context;I)F", new Object[]{this, context, new Integer(index)})).floatValue();
                }

                // Every title keeps the library's default weight.
                return super.getTitleWeight(context, index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (IPagerIndicator) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ltb/ehy;", new Object[]{this, context});
                }

                // No indicator is supplied, so a selection shows only through the title colour and
                // weight changes.
                return null;
            }
        });
        tabLayout.setNavigator(commonNavigator);


        /**
         * tab layout分割线
         */
        mDivider = new View(getContext());
        mDivider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider is a 1dp line inset 16dp on both sides and pinned to the bottom. It is added
        // after the strip, so the FrameLayout draws it on top, and it stays GONE until showDivider
        // is called.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(1.0F));
        params.leftMargin = DensityUtil2.dpToPx(16.0F);
        params.rightMargin = DensityUtil2.dpToPx(16.0F);
        params.gravity = Gravity.BOTTOM;
        mDivider.setVisibility(GONE);
        addView(mDivider, params);
    }

    /**
     * Only the divider's visibility changes; its size, colour and margins stay as init set them.
     */
    public void showDivider() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("showDivider.()V", new Object[]{this});
            return;
        }

        mDivider.setVisibility(VISIBLE);
    }

    public void hideDivider() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("hideDivider.()V", new Object[]{this});
            return;
        }

        mDivider.setVisibility(GONE);
    }

    /**
     * 绑定viewPage
     */
    public void bindViewPager(ViewPager viewPager) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("bindViewPager.(Landroid/support/v4/view/ViewPager;)V", new Object[]{this, viewPager});
            return;
        }

        // Each call adds a new listener without removing earlier ones. Binding a pager twice
        // therefore makes every event, including the tracking call, fire twice.
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("onPageScrolled.(IFI)V", new Object[]{this, new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)});
                    return;
                }

                // Scroll progress is passed straight to the strip so the title styling follows the
                // pager.
                tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("onPageSelected.(I)V", new Object[]{this, new Integer(position)});
                    return;
                }

                tabLayout.onPageSelected(position);

                HashMap<String, String> params = new HashMap<>();
                params.put("position", String.valueOf(position));
                // The title is added only when the position maps to a bound item. For example,
                // with three tabs and position 3, the event carries just position "3".
                if (position < tabItemList.size()) {
                    TabItem tabItem = tabItemList.get(position);
                    params.put("title", tabItem.getText());
                }

                // Every page change is tracked, whether it came from a swipe or from a tab click.
                PageTracker.trackEvent("Page_WYHome_Store", "Tab", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("onPageScrollStateChanged.(I)V", new Object[]{this, new Integer(state)});
                    return;
                }

                tabLayout.onPageScrollStateChanged(state);
            }


        });
    }
}

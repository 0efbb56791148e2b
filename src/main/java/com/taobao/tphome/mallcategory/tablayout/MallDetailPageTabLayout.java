/*
 * Builds a horizontal category tab strip: a MagicIndicator driven by a CommonNavigator whose
 * adapter reads titles from tabItemList, plus a thin bottom divider that starts hidden. Callers
 * fill the list with bindData, which copies the items and rebuilds the title views, then link a
 * ViewPager with bindViewPager. Tapping a title moves the pager to that index, and pager scroll
 * and selection events are fed back to the indicator so the highlighted title follows the page.
 * Each page selection also logs a tracking event. Whenever the static $ipChange hook is non-null,
 * every method except the constructors hands its receiver and arguments to the hook and skips its
 * own body.
 */
package com.taobao.tphome.mallcategory.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class MallDetailPageTabLayout extends FrameLayout {
    /**
     * When non-null, each method's body is bypassed in favour of a dispatch through this object;
     * when null, the code below runs.
     */
    public static transient volatile IpChange $ipChange;

    private MagicIndicator tabLayout;

    /**
     * The adapter's getCount and getTitleView read this list directly, so changing it without
     * calling notifyDataSetChanged leaves the drawn titles out of step with the count.
     */
    ArrayList<TabItem> tabItemList = new ArrayList<>();

    /**
     * Line along the bottom edge, kept GONE until showDivider is called.
     */
    private View mDivider;
    CategorySelectListener categorySelectListener;

    /**
     * Kept as a field so bindData can trigger a rebuild and reach the title container after init
     * has finished.
     */
    private CommonNavigator commonNavigator;

    /**
     * Each constructor calls init, so the indicator and divider exist however the view is created.
     */
    public MallDetailPageTabLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MallDetailPageTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MallDetailPageTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCategorySelectListener(CategorySelectListener categorySelectListener) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ != null && ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("setCategorySelectListener.(Lcom/taobao/tphome/mallcategory/tablayout/MallDetailPageTabLayout$a;)V", new Object[]{this, categorySelectListener});
            return;
        }
        // Replaces any earlier listener; the click handler tolerates null.
        this.categorySelectListener = categorySelectListener;
    }

    public void bindData(List<TabItem> tabItems) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ != null && ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("bindData.(Ljava/util/List;)V", new Object[]{this, tabItems});
            return;
        }
        // Copies the items instead of keeping the caller's list, so later edits to that list do
        // not change the tabs until bindData is called again. An empty list leaves no titles, and
        // a null list throws in addAll.
        tabItemList.clear();
        tabItemList.addAll(tabItems);
        // Makes the navigator ask the adapter again for the count and a title view for each index.
        commonNavigator.notifyDataSetChanged();

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after navigator.notifyDataSetChanged()
        // SHOW_DIVIDER_MIDDLE draws the drawable only between titles, not before the first or
        // after the last, so a single tab shows none.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.mall_category_go_tab_divider));
    }

    private void init() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ != null && ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("init.()V", new Object[]{this});
            return;
        }
        tabLayout = new MagicIndicator(getContext());
        // The strip's height comes from a dimension resource, not from this view's own measured
        // size.
        addView(tabLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.mall_detailpage_tab_height)));

        commonNavigator = new CommonNavigator(getContext());
        // 16 dp inset before the first title, matching the divider's 16 dp side margins.
        commonNavigator.setLeftPadding(DensityUtil2.dip2px(16.0F));

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && ipChange$ instanceof IpChange) {
                    return ((Number) ipChange$.ipc$dispatch("a.()I", new Object[]{this})).intValue();
                }
                // The title count is the list size; zero yields an empty strip.
                return tabItemList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && ipChange$ instanceof IpChange) {
                    return (IPagerTitleView) ipChange$.ipc$dispatch("a.(Landroid/content/Context;I)Ltb/ehz;", new Object[]{this, context, new Integer(i)});
                }
                // The navigator passes i in the range 0 to getCount() minus 1, so get(i) stays in
                // range while the list matches the last notify.
                MallDetailPageTabItemView tabItemView = new MallDetailPageTabItemView(context, tabItemList.get(i));
                tabItemView.setNormalColor(Color.parseColor("#999999"));
                tabItemView.setSelectedColor(Color.parseColor("#111111"));
                // i is final so that each title's handler keeps its own index.
                tabItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IpChange ipChange$ = $ipChange;
                        if (ipChange$ != null && ipChange$ instanceof IpChange) {
                            ipChange$.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                            return;
                        }
                        if (categorySelectListener != null) {
                            // the listener declares no callback; the item is only looked up
                            tabItemList.get(i);
                        }

                        // Taps do not move any page until bindViewPager has been called. After
                        // that, setCurrentItem fires onPageSelected when the index differs from
                        // the current page, which updates the indicator and logs the event.
                        if (viewPager != null) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                });
                return tabItemView;
            }

            @Override
            public float getTitleWeight(final Context context, final int index) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && ipChange$ instanceof IpChange) {
                    return ((Number) ipChange$.ipc$dispatch("b.(Landroid/content/Context;I)F", new Object[]{this, context, new Integer(index)})).floatValue();
                }
                // Keeps the library's default title weight.
                return super.getTitleWeight(context, index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && ipChange$ instanceof IpChange) {
                    return (IPagerIndicator) ipChange$.ipc$dispatch("a.(Landroid/content/Context;)Ltb/ehy;", new Object[]{this, context});
                }
                // No indicator view is supplied, so the selected tab is marked by its title view
                // alone.
                return null;
            }
        });
        // Attaching the navigator lets the indicator pass the page events it receives on to the
        // titles.
        tabLayout.setNavigator(commonNavigator);

        {
            mDivider = new View(getContext());
            mDivider.setBackgroundColor(Color.parseColor("#E5E5E5"));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dip2px(1.0F));
            // The line is inset by 16 dp on both sides; in a 360 dp wide layout it spans 328 dp.
            layoutParams.leftMargin = DensityUtil2.dip2px(16.0F);
            layoutParams.rightMargin = DensityUtil2.dip2px(16.0F);
            layoutParams.gravity = Gravity.BOTTOM;
            // GONE rather than INVISIBLE, so a hidden divider is neither drawn nor measured.
            mDivider.setVisibility(GONE);
            addView(mDivider, layoutParams);
        }
    }

    public void showDivider() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ != null && ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("showDivider.()V", new Object[]{this});
            return;
        }
        // Can be called any time after construction, because init always creates mDivider.
        mDivider.setVisibility(VISIBLE);
    }

    public void hideDivider() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ != null && ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("hideDivider.()V", new Object[]{this});
            return;
        }
        mDivider.setVisibility(GONE);
    }

    public interface CategorySelectListener {

    }

    /**
     * Null until bindViewPager runs; the click handler checks for this.
     */
    ViewPager viewPager;


    /**
     * Call once per pager: each call adds another listener and earlier ones stay attached. A null
     * pager throws on addOnPageChangeListener.
     */
    public void bindViewPager(ViewPager viewPager) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ != null && ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("bindViewPager.(Landroid/support/v4/view/ViewPager;)V", new Object[]{this, viewPager});
            return;
        }
        this.viewPager = viewPager;


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && ipChange$ instanceof IpChange) {
                    ipChange$.ipc$dispatch("onPageScrolled.(IFI)V", new Object[]{this, new Integer(i), new Float(v), new Integer(i1)});
                    return;
                }
                // Passes the scroll offset on so the indicator can animate between titles.
                tabLayout.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && ipChange$ instanceof IpChange) {
                    ipChange$.ipc$dispatch("onPageSelected.(I)V", new Object[]{this, new Integer(i)});
                    return;
                }
                // The position is always logged, but the title only when the index falls within
                // the list. For example, a pager with 5 pages and a list of 3 items logs position
                // "4" with no title.
                tabLayout.onPageSelected(i);
                HashMap<String, String> args = new HashMap<>();
                args.put("position", String.valueOf(i));
                if(i<tabItemList.size()) {
                    TabItem tabItem = tabItemList.get(i);
                    args.put("title", tabItem.getText());
                }
                // Fires on every page change, including those caused by title taps, not only on
                // swipes.
                PageTracker.ctrlClicked("Page_cateDetail_indexPage", "Tab", args);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && ipChange$ instanceof IpChange) {
                    ipChange$.ipc$dispatch("onPageScrollStateChanged.(I)V", new Object[]{this, new Integer(i)});
                    return;
                }
                // Passes the scroll state on so the indicator knows when scrolling starts and
                // settles.
                tabLayout.onPageScrollStateChanged(i);
            }
        });
    }
}

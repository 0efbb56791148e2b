/*
 * Shows a horizontally paged row of images from a JSON array of URLs. It keeps two progress
 * displays in step with the page: a two-digit "current - total" text pair and a progress-style
 * HomeArchIndicator. Callers pass in the indicator views through setIndicator and setTextIndicator
 * before calling setImageUrls, because setImageUrls calls methods on all three. setImageUrls
 * builds the adapter, sets up the indicator and registers the inner ScrollListener, which updates
 * both displays on each page selection. Every method except the constructors and ipc$super first
 * checks the static $ipChange and, when it is set, hands the call to it and skips its own body.
 */
package com.taobao.homearch.detail.component.image_slider;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.foundation.utils.DensityUtil2;
import com.taobao.tphome.common.dxcomponent.indicator.HomeArchIndicator;

public class DetailImageSlider extends ViewPager {

    /**
     * Shared by all instances and null unless assigned; while null, the instanceof test fails and
     * each method runs its normal body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Filled by setTextIndicator; setImageUrls and onPageSelected write into them, so they must be
     * set first.
     */
    private TextView mCurrentIndex, mTotalNum;
    private HomeArchIndicator mHomeArchIndicator;
    private ImageSliderAdapter imageSliderAdapter;
    /**
     * One listener per slider, added to the pager in setImageUrls and reading the outer fields
     * when a page is selected.
     */
    private ScrollListener customScrollListener = new ScrollListener();

    /**
     * Image count from the last setImageUrls call; the total label and onPageSelected's progress
     * ratio are both derived from it.
     */
    private int mImageNum;

    public DetailImageSlider(Context context) {
        super(context);
    }

    public DetailImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(HomeArchIndicator homeArchIndicator) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setIndicator.(Lcom/taobao/tphome/common/dxcomponent/indicator/HomeArchIndicator;)V", new Object[]{this, homeArchIndicator});
            return;
        }

        this.mHomeArchIndicator = homeArchIndicator;
    }

    public void setTextIndicator(TextView current, TextView total) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTextIndicator.(Landroid/widget/TextView;Landroid/widget/TextView;)V", new Object[]{this, current, total});
            return;
        }

        mCurrentIndex = current;
        mTotalNum = total;
    }

    public void setImageUrls(JSONArray imageUrls) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setImageUrls.(Lcom/alibaba/fastjson/JSONArray;)V", new Object[]{this, imageUrls});
            return;
        }

        // A new adapter replaces any earlier one, so a second call swaps in the whole new image
        // set.
        imageSliderAdapter = new ImageSliderAdapter(getContext(), imageUrls);
        this.setAdapter(imageSliderAdapter);
        this.addOnPageChangeListener(customScrollListener);
        mImageNum = imageUrls.size();
        mHomeArchIndicator.setScrollBarThumbColor(Color.BLACK);
        mHomeArchIndicator.setBackgroundColor(Color.parseColor("#D8D8D8"));
        mHomeArchIndicator.setNumberOfPages(mImageNum);
        mHomeArchIndicator.setIndicatorType(HomeArchIndicator.TYPE.PROGRESS_PAGE);

        // Progress shown for the first page: for example, 4 images give 0.25, the same value
        // onPageSelected computes for position 0.
        final double ratio = 1 / (double) mImageNum;
        // The first page is always labelled "01"; totalPage is assigned further down once the
        // padding rule is applied.
        final String currentPage = "01", totalPage;
        // With an empty array, both text views and the indicator are hidden; otherwise all three
        // are shown.
        if (mImageNum > 0) {
            mCurrentIndex.setVisibility(View.VISIBLE);
            mHomeArchIndicator.setVisibility(View.VISIBLE);
            mTotalNum.setVisibility(View.VISIBLE);
        } else {
            mCurrentIndex.setVisibility(View.GONE);
            mHomeArchIndicator.setVisibility(View.GONE);
            mTotalNum.setVisibility(View.GONE);
        }

        // Posted instead of called directly, so it runs later from the indicator's message queue.
        // It uses fixed sizes of 125dp by 1.5dp, converted to pixels, rather than the view's
        // measured width and height.
        mHomeArchIndicator.post(
                new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            return;
                        }

                        if (mHomeArchIndicator != null) {
                            mHomeArchIndicator.refreshScrollIndicator(ratio, DensityUtil2.dip2px(125f), DensityUtil2.dip2px(1.5f));
                        }
                    }
                }
        );
        mCurrentIndex.setText(currentPage);
        // Pads single digits with a zero: 7 images give "07" and the text " - 07", while 12 images
        // give "12".
        totalPage = (mImageNum >= 10) ? String.valueOf(mImageNum) : "0" + mImageNum;
        mTotalNum.setText(" - " + totalPage);
    }

    // No super methods are patchable here, so every lookup fails.
    public static Object ipc$super(DetailImageSlider slider, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/taobao/homearch/detail/component/image_slider/DetailImageSlider"));
    }

    /**
     * Only page selection changes the displays; the two scroll callbacks do nothing unless a
     * replacement is set.
     */
    public class ScrollListener implements ViewPager.OnPageChangeListener {

        public static transient volatile IpChange $ipChange;

        private ScrollListener() {
        }

        @Override
        public void onPageSelected(int position) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onPageSelected.(I)V", new Object[]{this, new Integer(position)});
                return;
            }

            String currentPage;
            // Turns the zero-based position into a one-based, two-digit label: position 8 shows
            // "09" and position 9 shows "10".
            currentPage = (position >= 9) ? String.valueOf(position + 1) : "0" + (position + 1);
            mCurrentIndex.setText(currentPage);
            // Fraction of pages reached; for example, position 2 of 5 images gives 3/5 = 0.6.
            // Unlike the initial posted call, this one uses the indicator's current width and
            // height.
            double ratio = (double) (position + 1) / (double) mImageNum;
            mHomeArchIndicator.refreshScrollIndicator(ratio, mHomeArchIndicator.getWidth(), mHomeArchIndicator.getHeight());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onPageScrollStateChanged.(I)V", new Object[]{this, new Integer(state)});
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onPageScrolled.(IFI)V", new Object[]{this, new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)});
            }
        }
    }
}

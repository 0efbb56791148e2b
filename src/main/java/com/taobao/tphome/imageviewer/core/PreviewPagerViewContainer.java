/*
 * Shows a list of picture URLs in a ViewPager that this FrameLayout adds as its first child, so
 * children declared inside it in a layout file, added after construction, draw above the pictures.
 * setData swaps the list the adapter reads and jumps to a clamped page, and each page is a
 * TUrlImageView whose tap runs onTap. onTap flips immersion mode, hiding the other visible
 * children or restoring exactly those it hid, and then hands the tap to the click listener, which
 * already sees the new mode.
 */
package com.taobao.tphome.imageviewer.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.tphome.imageviewer.core.data.MediaModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The media viewer's pager: a ViewPager of pictures under the views declared inside this
 * container (header, indicator...). A tap on a picture toggles immersion mode, which hides those
 * views (and shows again the ones it hid), then goes to the click listener.
 */
public class PreviewPagerViewContainer extends FrameLayout {
    private final ViewPager viewPager;
    /**
     * Children that the last switch into immersion mode made invisible; only these are shown
     * again, so a view that was already hidden before stays hidden.
     */
    private final List<View> hiddenViews = new ArrayList<>();
    /**
     * Replaced, not copied, by setData; the adapter reads it on every call, so its size is the
     * page count.
     */
    private List<MediaModel> mediaList = new ArrayList<>();
    private View.OnClickListener onClickViewListener;
    private boolean immersionViewMode;

    public PreviewPagerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mediaList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a view matches only
                // its own object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TUrlImageView image = new TUrlImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                MediaModel media = mediaList.get(position);
                // A null entry loads no URL instead of failing.
                image.setImageUrl(media != null ? media.getUrl() : null);
                image.setOnClickListener(v -> onTap(v));
                container.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** Shows the pictures (none for a null list) from the one at index. */
    public void setData(int index, List<MediaModel> list) {
        mediaList = list != null ? list : new ArrayList<MediaModel>();
        viewPager.getAdapter().notifyDataSetChanged();
        // Clamps index into the list: with 5 pictures, index 7 opens page 4, and an empty list
        // gives max(0, min(index, -1)) = 0. The count is refreshed on the line above first, so the
        // pager accepts the new page.
        viewPager.setCurrentItem(Math.max(0, Math.min(index, mediaList.size() - 1)), false);
    }

    public void setOnClickViewListener(View.OnClickListener listener) {
        onClickViewListener = listener;
    }

    public void setViewPagerCallback(final PreviewPagerCallback callback) {
        // Each call adds another listener; only page selection is forwarded.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                callback.onPageSelected(position);
            }
        });
    }

    /** True while the views over the pictures are hidden. */
    public boolean isImmersionViewMode() {
        return immersionViewMode;
    }

    private void onTap(View view) {
        immersionViewMode = !immersionViewMode;
        if (immersionViewMode) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != viewPager && child.getVisibility() == VISIBLE) {
                    // INVISIBLE keeps the hidden views' space, so the pictures do not move.
                    child.setVisibility(INVISIBLE);
                    hiddenViews.add(child);
                }
            }
        } else {
            for (View child : hiddenViews) {
                child.setVisibility(VISIBLE);
            }
            hiddenViews.clear();
        }
        // Runs after the switch, so isImmersionViewMode already gives the new mode.
        if (onClickViewListener != null) {
            onClickViewListener.onClick(view);
        }
    }
}

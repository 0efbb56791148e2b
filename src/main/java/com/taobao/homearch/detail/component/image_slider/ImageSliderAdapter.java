/*
 * Supplies the slider's pages. Each page is a TPImageView that loads one URL from a JSON array,
 * fills the pager, and on click opens ImagePreviewLauncher with the whole list at that page's
 * index. The page count is the array size. Each page's view is also its key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view. No paging state is
 * saved. Methods hand the call to the static $ipChange when it is set, and ipc$super lets a
 * replacement reach PagerAdapter's startUpdate and finishUpdate through the private super$
 * helpers.
 */
package com.taobao.homearch.detail.component.image_slider;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.homeai.view.widgets.TPImageView;

import app.bravevel.ImagePreviewLauncher;

public class ImageSliderAdapter extends PagerAdapter {

    public static transient volatile IpChange $ipChange;

    private Context context;
    /**
     * Held as passed in, not copied; getCount, page creation and the click handler all read this
     * same array.
     */
    private JSONArray imageUrls;

    public ImageSliderAdapter(Context context, JSONArray urls) {
        this.context = context;
        this.imageUrls = urls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("instantiateItem.(Landroid/view/ViewGroup;I)Ljava/lang/Object;", new Object[]{this, container, new Integer(position)});
        }

        // A new view is built on every call; the pager calls this for pages near the current one
        // and calls destroyItem for pages that move out of range.
        TPImageView imageView = new TPImageView(context);
        ViewGroup.LayoutParams parent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // position runs from 0 to getCount() - 1, so the lookup stays inside the array.
        imageView.setImageUrl(imageUrls.getString(position));
        ((ViewPager) container).addView(imageView, parent);
        // The listener captures position, so tapping the third page launches the preview at index
        // 2 with the full URL list.
        imageView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    return;
                }

                ImagePreviewLauncher.launch(imageUrls, position);
            }
        });
        // The view itself is returned as the page key, which isViewFromObject and destroyItem rely
        // on.
        return imageView;
    }

    @Override
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getCount.()I", new Object[]{this})).intValue();
        }

        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isViewFromObject.(Landroid/view/View;Ljava/lang/Object;)Z", new Object[]{this, view, object})).booleanValue();
        }

        // Identity check that matches only the view created for that page in instantiateItem.
        return view == (ImageView) object;
    }

    /**
     * Removes the key object, which is the page's own view, from the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("destroyItem.(Landroid/view/ViewGroup;ILjava/lang/Object;)V", new Object[]{this, container, new Integer(position), object});
            return;
        }

        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("finishUpdate.(Landroid/view/ViewGroup;)V", new Object[]{this, container});
            return;
        }

        // With no replacement set, this behaves exactly like PagerAdapter's version.
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("startUpdate.(Landroid/view/ViewGroup;)V", new Object[]{this, container});
            return;
        }

        super.startUpdate(container);
    }

    // Routes patched super calls by the hash code of the method descriptor.
    public static Object ipc$super(ImageSliderAdapter adapter, String name, Object... args) throws InstantReloadException {
        // Only two hash values are handled: one calls super$finishUpdate, the other
        // super$startUpdate, and any other name throws InstantReloadException.
        int hashCode = name.hashCode();
        if (hashCode != 263033090) {
            if (hashCode != 1013191953) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()), "com/taobao/homearch/detail/component/image_slider/a"));
            }
            adapter.super$startUpdate((ViewGroup) args[0]);
            return null;
        }
        adapter.super$finishUpdate((ViewGroup) args[0]);
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("restoreState.(Landroid/os/Parcelable;Ljava/lang/ClassLoader;)V", new Object[]{this, state, loader});
        }
    }

    @Override
    public Parcelable saveState() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Parcelable) ipChange.ipc$dispatch("saveState.()Landroid/os/Parcelable;", new Object[]{this});
        }

        // Returning null means the pager keeps no adapter state, and restoreState does nothing
        // unless a replacement is set.
        return null;
    }

    /**
     * Private bridges to PagerAdapter's methods, because the static ipc$super cannot use super
     * itself.
     */
    private void super$startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    private void super$finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }
}

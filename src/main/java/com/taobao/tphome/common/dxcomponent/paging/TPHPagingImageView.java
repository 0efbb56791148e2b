/*
 * Holds a URL list and one image view, and tracks the index of the image shown. bindData stops any
 * paging, rebuilds the list and shows the first image, but does not start paging. play then posts
 * a runnable that moves to the next image every three seconds and wraps from the last to the
 * first. stop and detaching from the window remove that runnable, and reattaching does not start
 * it again.
 */
package com.taobao.tphome.common.dxcomponent.paging;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.homeai.view.widgets.TPImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of images one after another, a new one every few seconds while playing. An entry
 * is an image URL, or an object with "imageUrl" or "url".
 */
public class TPHPagingImageView extends FrameLayout {
    private static final long INTERVAL_MS = 3000;
    private final TPImageView imageView;
    private final List<String> urls = new ArrayList<>();
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // If the list shrinks to one image or none, the runnable stops posting itself and
            // paging ends.
            if (urls.size() > 1) {
                // Wraps around: with 3 images, index 2 moves to 0.
                show((index + 1) % urls.size());
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public TPHPagingImageView(Context context) {
        super(context);
        imageView = new TPImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindData(JSONArray imageDatas) {
        stop();
        urls.clear();
        if (imageDatas != null) {
            for (int i = 0; i < imageDatas.size(); i++) {
                Object item = imageDatas.get(i);
                // When the object has an "imageUrl" key, "url" is never read, even if that key's
                // value is null. A non-object entry is used as its string form.
                String url = item instanceof JSONObject
                        ? (((JSONObject) item).containsKey("imageUrl") ? ((JSONObject) item).getString("imageUrl") : ((JSONObject) item).getString("url"))
                        : item == null ? null : String.valueOf(item);
                // Null and empty URLs are dropped, so indexes refer only to usable images.
                if (url != null && url.length() > 0) {
                    urls.add(url);
                }
            }
        }
        if (!urls.isEmpty()) {
            show(0);
        }
    }

    /** Starts paging from the image shown. */
    public void play() {
        // Removing the runnable first means repeated play calls never stack more than one timer.
        removeCallbacks(next);
        if (urls.size() > 1) {
            postDelayed(next, INTERVAL_MS);
        }
    }

    public void stop() {
        removeCallbacks(next);
    }

    private void show(int i) {
        index = i;
        imageView.setImageUrl(urls.get(i));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}

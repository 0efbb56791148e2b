/*
 * An image view that scales its drawable to the view width and pins it at the top, so any extra
 * height is cut off at the bottom. init switches to MATRIX scaling and width-limited image
 * loading. setImageUrl adds small-image preloading when no options are given. setFrame rebuilds
 * the matrix on every layout.
 */
package com.taobao.homearch.detail.component;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.homeai.view.widgets.TPImageView;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.features.PhenixOptions;

/**
 * 按宽度缩放、按顶部裁切的ImageView
 */
public class TopCropImageView extends TPImageView {

    public TopCropImageView(Context context) {
        this(context, null);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
        setUseXL(true);
        setLimitType(ImageStrategyConfig.SizeLimitType.WIDTH_LIMIT);
    }

    @Override
    public void setImageUrl(String url, String smallImageUrl, PhenixOptions options) {
        // Options supplied by the caller are used as they are; preloading is added only when
        // options is null.
        if (options == null) {
            options = new PhenixOptions();
            options.preloadWithSmall(true);
        }
        super.setImageUrl(url, smallImageUrl, options);
    }


    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        if(getDrawable() != null){
            Matrix matrix = getImageMatrix();
            // The scale comes from width alone. Example: a 1080px-wide view with a 540px-wide
            // image gives a factor of 2 on both axes, and the (0,0) pivot keeps the top-left
            // corner fixed.
            float scaleFactor = ((float) getWidth()) / getDrawable().getIntrinsicWidth();
            matrix.setScale(scaleFactor, scaleFactor, 0, 0);
            setImageMatrix(matrix);
        }

        return super.setFrame(l, t, r, b);
    }
}

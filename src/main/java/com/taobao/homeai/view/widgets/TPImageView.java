package com.taobao.homeai.view.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The app's network image view, with the picture-size choices of its image strategy.
 */
public class TPImageView extends TUrlImageView {

    public TPImageView(Context context) {
        super(context);
    }

    public TPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** With true, pictures are decoded at full size (sharp when scaled up or cropped). */
    public void setUseXL(boolean useXL) {
        setSkipAutoSize(useXL);
    }

    /**
     * WIDTH_LIMIT: only the width may bound the decoded size, so the view's height does not shrink
     * a tall picture; the picture is then decoded whole.
     */
    public void setLimitType(ImageStrategyConfig.SizeLimitType type) {
        setSkipAutoSize(type == ImageStrategyConfig.SizeLimitType.WIDTH_LIMIT);
    }
}

/*
 * Adds one rounded-rectangle feature to a TUrlImageView in both constructors. The same instance is
 * kept and returned by getCustomRoundRectFeature, so callers can tune it after construction.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * URL image view with rounded corners, cut by its {@link CustomRoundRectFeature}.
 */
public class CustomRoundUrlImageView extends TUrlImageView {
    /**
     * Created with the view, so it already exists when either constructor body calls addFeature.
     */
    private final CustomRoundRectFeature roundRectFeature = new CustomRoundRectFeature();

    public CustomRoundUrlImageView(Context context) {
        super(context);
        addFeature(roundRectFeature);
    }

    public CustomRoundUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addFeature(roundRectFeature);
    }

    public CustomRoundRectFeature getCustomRoundRectFeature() {
        return roundRectFeature;
    }
}

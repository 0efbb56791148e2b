/*
 * Stand-in for the image loader's success event: the decoded image as a BitmapDrawable (an
 * animate.b for an animated PNG), and whether it is only a preliminary image (a small preview
 * shown before the full one).
 */
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent extends PhenixEvent {
    private final BitmapDrawable drawable;
    private final boolean intermediate;
    private final boolean placeholder;

    public SuccPhenixEvent(String url, BitmapDrawable drawable, boolean intermediate, boolean placeholder) {
        super(url);
        this.drawable = drawable;
        this.intermediate = intermediate;
        this.placeholder = placeholder;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** True for a preliminary image that a later event replaces. */
    public boolean isIntermediate() {
        return intermediate;
    }

    /** True when the image only stands in for the one asked for (the small preview). */
    public boolean isPlaceholder() {
        return placeholder;
    }
}

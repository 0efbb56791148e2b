/*
 * Stand-in for the UI kit's per-load image options: preloadWithSmall(true) makes
 * TUrlImageView.setImageUrl(url, smallUrl, options) show the small image until the full one is in.
 */
package com.taobao.uikit.extend.feature.features;

public class PhenixOptions {
    private boolean preloadWithSmall;

    public PhenixOptions preloadWithSmall(boolean preload) {
        preloadWithSmall = preload;
        return this;
    }

    public boolean isPreloadWithSmall() {
        return preloadWithSmall;
    }
}

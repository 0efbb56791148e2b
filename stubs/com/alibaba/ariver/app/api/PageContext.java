/*
 * Stand-in for a mini-app page's context: gives the page's embed-view manager.
 */
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.engine.api.embedview.EmbedViewManager;

public class PageContext {
    private final EmbedViewManager mEmbedViewManager = new EmbedViewManager();

    public EmbedViewManager getEmbedViewManager() {
        return mEmbedViewManager;
    }
}

/*
 * Stand-in for a mini-app page's embed-view manager: the embed views the page has made, found by
 * view id; destroyView(id) destroys one and forgets it.
 */
package com.alibaba.ariver.engine.api.embedview;

import java.util.ArrayList;
import java.util.List;

public class EmbedViewManager {
    private final List<IEmbedView> mViews = new ArrayList<>();

    public void addView(IEmbedView view) {
        mViews.add(view);
    }

    public List<IEmbedView> findAllEmbedView() {
        return new ArrayList<>(mViews);
    }

    public void destroyView(String viewId) {
        for (IEmbedView view : findAllEmbedView()) {
            if (viewId != null && viewId.equals(view.getViewId())) {
                mViews.remove(view);
                view.onDestroy();
            }
        }
    }
}

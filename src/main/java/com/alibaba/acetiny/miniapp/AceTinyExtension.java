/*
 * Hooks the host container's page lifecycle points, but only page exit does any work: on exit it
 * asks the page's embed view manager to destroy every embedded view whose type matches
 * AceTinyView.Type. The init, finalize, enter, pause and resume callbacks are empty.
 */
package com.alibaba.acetiny.miniapp;

import android.support.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;

import java.util.List;

@Keep
/**
 * Ace扩展类
 * */
public class AceTinyExtension implements
        PageEnterPoint,
        PageExitPoint,
        PagePausePoint,
        PageResumePoint {

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    /**
     * onPageEnter
     * @param page a page
     */
    @Override
    public void onPageEnter(Page page) {
    }

    /**
     * onPageExit
     * @param page a page
     */
    @Override
    public void onPageExit(Page page) {
        // Looks up every embed view registered in this page's context; views of any other type are
        // left untouched.
        List<IEmbedView> embedViews =  page.getPageContext().getEmbedViewManager().findAllEmbedView();
        for (int i = 0;i < embedViews.size(); i++) {
            IEmbedView view = embedViews.get(i);
            // Views are matched by type string, so the cast below to BaseEmbedView relies on
            // AceTinyView extending it; each match is then destroyed by its id through the same
            // manager.
            if(view.getType().equals(AceTinyView.Type)) {
                BaseEmbedView ace_embad_view = (BaseEmbedView)view;
                page.getPageContext().getEmbedViewManager().destroyView(ace_embad_view.getViewId());
            }
        }
    }

    @Override
    public void onPagePause(Page page) {
    }

    @Override
    public void onPageResume(Page page) {
    }
}

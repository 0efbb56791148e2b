package com.taobao.tphome.common.dxcomponent;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewParent;

import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.view.DXNativeRecyclerView;

import app.bravevel.PageChangeEvent;

/**
 * The slider of a template: one page at a time, snapping to pages. With loop on it moves to the
 * next page every few seconds while shown, from the last back to the first. Each page change is
 * sent to the template as a PageChangeEvent, so an indicator in it follows.
 */
public class TPHDXNativeAutoLoopRecyclerView extends DXNativeRecyclerView {
    private static final long INTERVAL_MS = 3000;
    private final boolean loop;
    private int currentPage;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            Adapter adapter = getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                smoothScrollToPosition((currentPage + 1) % adapter.getItemCount());
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public TPHDXNativeAutoLoopRecyclerView(Context context, boolean loop) {
        super(context);
        this.loop = loop;
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE) {
                    return;
                }
                int page = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (page >= 0 && page != currentPage) {
                    currentPage = page;
                    postPageChange(page);
                }
            }
        });
    }

    private void postPageChange(int page) {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof DXRootView) {
                DinamicXEngine.postEvent((DXRootView) p, new PageChangeEvent(page));
                return;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loop) {
            removeCallbacks(next);
            postDelayed(next, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

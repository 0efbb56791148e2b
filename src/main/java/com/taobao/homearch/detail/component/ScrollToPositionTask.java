/*
 * Scrolls a RecyclerView that uses VirtualLayoutManager until the item at targetPosition has its
 * top at targetOffset pixels. The constructor picks a direction once. run either calls
 * scrollToPosition to bring the item on screen, or, if the item is visible, scrolls by the gap
 * between its top and targetOffset. scheduleScroll posts run again on the next animation frame, so
 * the task repeats until the top matches or stops moving. The caller starts the task by calling
 * run or scheduleScroll.
 */
package com.taobao.homearch.detail.component;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * 定位到目标位置的task，先滚动item到可见区域，然后做offset对齐操作
 */
public class ScrollToPositionTask implements Runnable {

    /** 上次记录的目标item的top **/
    private int lastTop;
    private int halfHeight;//RecyclerView高度的一半
    private int direction = 1;//1表示从上至下滚动，-1表示从下至上滚动

    private VirtualLayoutManager layoutManager;
    private ScrollCallback actionBar;
    private RecyclerView recyclerView;
    private int targetPosition;//最终滚动到的位置
    private int targetOffset;//目标item最终的top偏移

    /**
     * 定位操作，
     * @param callback 滚动完成的反馈
     */
    public ScrollToPositionTask(RecyclerView recyclerView, int targetPosition, int targetOffset, ScrollCallback callback) {
        this.recyclerView = recyclerView;
        this.targetPosition = targetPosition;
        this.targetOffset = targetOffset;
        this.actionBar = callback;

        if (recyclerView != null) {
            // The cast requires the list to use a VirtualLayoutManager.
            layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // A target at or above the first visible item means scrolling up (-1); otherwise the
            // list scrolls down (1). run never updates this value.
            direction = firstVisiblePosition >= targetPosition ? -1 : 1;
            halfHeight = recyclerView.getHeight() / 2;
        }
    }

    @Override
    public void run() {
        if (recyclerView != null) {
            boolean renderedComplete = false; //目标item渲染完成标记
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            int curTop;//当前item的top

            if(targetPosition >= first && targetPosition <= last){//目标已经在可见
                renderedComplete = true;
            }

            if(renderedComplete) {//目标可见
                View view = recyclerView.getLayoutManager().findViewByPosition(targetPosition);
                if (null != view) {
                    curTop = view.getTop();
                    // Example: a top of 500 with a targetOffset of 100 gives scrollBy(0, 400),
                    // which moves the content up by 400.
                    final int delta = curTop - targetOffset;
                    recyclerView.scrollBy(0, delta);//滚动到目标偏移
                    if(targetOffset == curTop) {
                        if (actionBar != null) {//滚动完成
                        }
                    } else if (curTop != lastTop) {
                        lastTop = curTop;
                        // Re-runs next frame to check the top again; repeats until the top reaches
                        // targetOffset or stops moving (the list cannot scroll further).
                        scheduleScroll();
                    }
                }
            } else if (direction == -1) { //从下滚动到目标，直接定位
                // When scrolling up, the item is only brought on screen and run is not posted
                // again, so offset alignment happens only if run is called again.
                recyclerView.scrollToPosition(targetPosition);
            } else {//重新再滚动处理
                // When scrolling down, run goes again on the next frame, after layout, to align
                // the offset.
                recyclerView.scrollToPosition(targetPosition);
                scheduleScroll();
            }
        }
    }

    public void scheduleScroll() {
        if(null != recyclerView){
            ViewCompat.postOnAnimation(recyclerView,this);
        }
    }


    public interface ScrollCallback {
    }
}

/*
 * Stand-in for the UI kit's pull-to-refresh list feature. Pull-down: dragging the list down while
 * it is at the top opens a header ("下拉刷新" / "释放刷新"); releasing it far enough shows "正在刷新"
 * and calls onPullDownToRefresh. Pull-up: reaching the end (automatically, or on release at the
 * end) shows a footer "正在加载" and calls onPullUpToRefresh; setUpRefreshFinish(true) shows
 * "没有更多了" and stops it. onPullRefreshComplete closes both.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.uikit.feature.callback.ScrollCallback;
import com.taobao.uikit.feature.callback.TouchEventCallback;

public class PullToRefreshFeature extends AbsFeature<ListView> implements TouchEventCallback, ScrollCallback {

    public interface OnPullToRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final TextView header;
    private final TextView footer;
    private final int refreshHeight;
    private OnPullToRefreshListener listener;
    private boolean downEnabled;
    private boolean upEnabled;
    private boolean upAuto;
    private boolean upFinished;
    private boolean downRefreshing;
    private boolean upRefreshing;
    private boolean headerAdded;
    private boolean footerAdded;
    private float startY = Float.NaN;
    /** Item count when pull-up last fired; it fires again only after the count changed or a touch. */
    private int upFiredAtCount = -1;

    public PullToRefreshFeature(Context context) {
        refreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        header = bar(context);
        footer = bar(context);
    }

    private static TextView bar(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        return tv;
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public void setHost(ListView host) {
        super.setHost(host);
        attachBars();
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setDownRefreshBackgroundColor(int color) {
        header.setBackgroundColor(color);
    }

    public void enablePullDownToRefresh(boolean enable) {
        downEnabled = enable;
        attachBars();
    }

    public void enablePullUpToRefresh(boolean enable) {
        upEnabled = enable;
        attachBars();
    }

    public void setPullUpToRefreshAuto(boolean auto) {
        upAuto = auto;
    }

    public void setIsDownRefreshing() {
        downRefreshing = true;
        show(header, refreshHeight, "正在刷新…");
    }

    public void setIsUpRefreshing() {
        upRefreshing = true;
        show(footer, refreshHeight, "正在加载…");
    }

    /** true: nothing more to load, the footer says so and pull-up stops; false: pull-up again. */
    public void setUpRefreshFinish(boolean finished) {
        upFinished = finished;
        upRefreshing = false;
        show(footer, finished ? refreshHeight : 0, finished ? "没有更多了" : "");
    }

    public void onPullRefreshComplete() {
        downRefreshing = false;
        show(header, 0, "");
        if (upRefreshing) {
            upRefreshing = false;
            show(footer, 0, "");
        }
    }

    private void attachBars() {
        if (mHost == null) {
            return;
        }
        if (downEnabled && !headerAdded) {
            headerAdded = true;
            mHost.addHeaderView(header, null, false);
        }
        if (footerAdded != upEnabled) {
            footerAdded = upEnabled;
            if (upEnabled) {
                mHost.addFooterView(footer, null, false);
            } else {
                mHost.removeFooterView(footer);
            }
        }
    }

    private static void show(TextView bar, int height, String text) {
        bar.setText(text);
        bar.getLayoutParams().height = height;
        bar.requestLayout();
    }

    private boolean atTop() {
        return mHost.getFirstVisiblePosition() == 0
                && (mHost.getChildCount() == 0 || mHost.getChildAt(0).getTop() >= mHost.getPaddingTop());
    }

    private boolean atEnd() {
        int items = mHost.getCount() - mHost.getHeaderViewsCount() - mHost.getFooterViewsCount();
        return items > 0 && mHost.getLastVisiblePosition() >= mHost.getCount() - 1;
    }

    private void pullUp() {
        if (upEnabled && footerAdded && !upFinished && !upRefreshing && !downRefreshing
                && mHost.getCount() != upFiredAtCount && atEnd()) {
            upFiredAtCount = mHost.getCount();
            setIsUpRefreshing();
            if (listener != null) {
                listener.onPullUpToRefresh();
            }
        }
    }

    @Override
    public boolean beforeDispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                upFiredAtCount = -1;
                startY = downEnabled && headerAdded && !downRefreshing && atTop() ? ev.getY() : Float.NaN;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(startY)) {
                    return false;
                }
                int pull = (int) ((ev.getY() - startY) / 2);
                if (pull <= 0) {
                    show(header, 0, "");
                    return false;
                }
                show(header, pull, pull >= refreshHeight ? "释放刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = !Float.isNaN(startY) && header.getLayoutParams().height > 0;
                startY = Float.NaN;
                if (pulled && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && header.getLayoutParams().height >= refreshHeight) {
                    setIsDownRefreshing();
                    if (listener != null) {
                        listener.onPullDownToRefresh();
                    }
                } else if (pulled) {
                    show(header, 0, "");
                }
                if (!upAuto && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    pullUp();
                }
                return pulled;
            default:
                return false;
        }
    }

    @Override
    public void afterOnScrollChanged() {
        if (upAuto && mHost != null) {
            pullUp();
        }
    }
}

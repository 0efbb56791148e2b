/*
 * Turns raw touches on a RecyclerView into two callbacks. Each ACTION_DOWN reports the row under
 * the finger, or null between rows. A finished single tap, found by a GestureDetector fed from
 * onInterceptTouchEvent, reports the tapped row and its adapter position. Interception always
 * returns false, so the list keeps scrolling and its rows keep their own click handling.
 */
package com.taobao.tphome.search.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on a RecyclerView's rows (the row's view and adapter position) and every touch
 * down on the list, without taking the touches from it.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickListener {
        void onItemClick(View childView, int position);

        void onTouch(View childView);
    }

    private final GestureDetector gestureDetector;
    private final ItemClickListener listener;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A tap on empty space, or on a row whose adapter position is not known at that
                // moment, yields NO_POSITION and is dropped without a callback.
                int position = child != null ? recyclerView.getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(child, position);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onTouch(recyclerView.findChildViewUnder(e.getX(), e.getY()));
        }
        gestureDetector.onTouchEvent(e);
        // Returning false leaves every gesture with the RecyclerView and its children. The
        // detector only watches, so onTouchEvent below is never handed a stream.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

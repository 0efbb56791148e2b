/*
 * An abstract adapter that supplies item views to a FlowLayout from a list, with subclasses
 * implementing getView. Selected positions live in a HashSet that is returned by reference, so
 * callers edit it directly. Changes are pushed out through two single-listener callbacks.
 */
package com.taobao.detail.rate.view.adapter;

import android.view.View;

import com.taobao.detail.rate.widget.FlowLayout;

import java.util.HashSet;
import java.util.List;

public abstract class FlowLayoutAdapter<T> {

    private List<T> items;
    private HashSet<Integer> selectedPositions = new HashSet<>();
    private OnChangedListener changedListener;
    private OnViewChangedListener viewChangedListener;

    public FlowLayoutAdapter(List<T> items) {
        this.items = items;
    }

    public void setOnChangedListener(OnChangedListener changeListener) {
        this.changedListener = changeListener;
    }

    public void setOnViewChangedListener(OnViewChangedListener viewChangedListener) {
        this.viewChangedListener = viewChangedListener;
    }

    public void setItems(List<T> items) {
        // Does not notify. Call notifyChanged afterwards.
        this.items = items;
    }

    public HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public abstract View getView(FlowLayout parent, int index, T item);

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEnabled(int position, T item) {
        // Every item is reported disabled unless a subclass overrides this.
        return false;
    }

    public void notifyChanged() {
        // A listener must be set first; otherwise this throws NullPointerException. The same holds
        // for notifyViewChanged.
        changedListener.onChanged();
    }

    public void notifyViewChanged() {
        viewChangedListener.onViewChanged();
    }

    public T getItem(int position) {
        // Returns null only when there is no list. An out-of-range index throws from List.get.
        return items != null ? items.get(position) : null;
    }

    public interface OnChangedListener {

        void onChanged();
    }

    public interface OnViewChangedListener {

        void onViewChanged();

    }
}

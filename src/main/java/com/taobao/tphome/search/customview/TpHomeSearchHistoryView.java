/*
 * Lays labels out left to right, starting a new row when the next one would pass the right
 * padding, with a 10dp gap between labels and between rows. setLabData rebuilds all labels from
 * the entries through the label provider and wires each tap to the listener with its own entry.
 * onMeasure and onLayout walk the children with the same wrapping rule, so the positions laid out
 * fit the measured height.
 */
package com.taobao.tphome.search.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tphome.search.entry.HotWordEntry;

import java.util.List;

import app.bravevel.DisplayUtils;
import app.bravevel.LabelTextProvider;

/**
 * A cloud of search word labels laid out in rows that wrap; a tap on a label reports its entry.
 * The labels come from the LabelTextProvider; the view is gone while it has no labels.
 */
public class TpHomeSearchHistoryView extends ViewGroup {

    public interface LabelEventListener {
        void onLabelClick(HotWordEntry item);
    }

    private final int spacing;
    /**
     * Replaceable with setLabelTextViewProvider; only labels built after the change use the new
     * provider.
     */
    private LabelTextProvider labelTextProvider = new LabelTextProvider();
    private LabelEventListener labelEventListener;

    public TpHomeSearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DisplayUtils.dipToPx(context, 10);
    }

    public void setLabelTextViewProvider(LabelTextProvider provider) {
        labelTextProvider = provider;
    }

    public void setLabelEventListener(LabelEventListener listener) {
        labelEventListener = listener;
    }

    public void setLabData(List<HotWordEntry> entries) {
        removeAllViews();
        if (entries != null) {
            for (final HotWordEntry entry : entries) {
                TextView label = labelTextProvider.createLabel(getContext(), entry);
                label.setOnClickListener(v -> {
                    if (labelEventListener != null) {
                        labelEventListener.onLabelClick(entry);
                    }
                });
                addView(label);
            }
        }
        // A null or empty list leaves the view GONE.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each label may be at most the inner width wide and as tall as it needs.
            child.measure(MeasureSpec.makeMeasureSpec(right - getPaddingLeft(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Wraps only when the row already holds a label, so a label wider than the row still
            // gets a row of its own. Example with inner width 300, no padding and labels 120, 120,
            // 100: x goes 0, 130, 260, and 260 + 100 > 300 moves the third label to the next row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the last row's bottom plus padding, limited by the parent's spec; with no
        // labels it is just the vertical padding.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the widths from onMeasure and must wrap by the same rule, or labels would fall
        // outside the measured height.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}

/*
 * Draws a row of page marks as plain views whose sizes and colours come from the setters. The
 * setters only store values, so addChildViews must be called after them to build the marks.
 * addChildViews rebuilds every mark at the normal width and then applies the selection.
 * setSelectedView restyles all the marks: the chosen one gets the selected colour and width, and
 * the rest get the normal ones.
 */
package com.taobao.tphome.common.dxcomponent;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of page marks: the selected page is a wider bar in the selected colour, the others
 * shorter bars in the normal colour.
 */
public class DXTPHHomearchPageIndicator extends LinearLayout {
    private int itemHeight;
    private int itemNormalWidth;
    private int itemSelectedWidth;
    private int itemMargin;
    private int selectedColor;
    private int unselectedColor;
    private int selectedIndex = -1;

    public DXTPHHomearchPageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemNormalWidth(int itemNormalWidth) {
        this.itemNormalWidth = itemNormalWidth;
    }

    public void setItemSelectedWidth(int itemSelectedWidth) {
        this.itemSelectedWidth = itemSelectedWidth;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    /**
     * Only stored; it takes effect at the next setSelectedView.
     */
    public void setSelectedDrawable(int color) {
        selectedColor = color;
    }

    public void setUnselectedDrawable(int color) {
        unselectedColor = color;
    }

    /** Rebuilds the marks for count pages with page selected chosen. */
    public void addChildViews(int count, int selected) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View mark = new View(getContext());
            LayoutParams params = new LayoutParams(itemNormalWidth, itemHeight);
            // Each mark gets half the gap on each inner side and none at the outer ends. With
            // itemMargin 8, neighbours are 4 + 4 = 8 apart and the row has no outer padding.
            params.leftMargin = i == 0 ? 0 : itemMargin / 2;
            params.rightMargin = i == count - 1 ? 0 : itemMargin / 2;
            addView(mark, params);
        }
        selectedIndex = -1;
        setSelectedView(selected);
    }

    public void setSelectedView(int index) {
        // With no marks, for example after addChildViews(0, …), nothing is selected and
        // selectedIndex keeps its old value.
        if (getChildCount() == 0) {
            return;
        }
        // Clamped into range: with 5 marks, index 7 selects mark 4 and index -2 selects mark 0.
        selectedIndex = Math.max(0, Math.min(index, getChildCount() - 1));
        for (int i = 0; i < getChildCount(); i++) {
            View mark = getChildAt(i);
            boolean selected = i == selectedIndex;
            GradientDrawable shape = new GradientDrawable();
            // A radius of half the height gives each bar rounded ends.
            shape.setCornerRadius(itemHeight / 2f);
            shape.setColor(selected ? selectedColor : unselectedColor);
            mark.setBackground(shape);
            LayoutParams params = (LayoutParams) mark.getLayoutParams();
            // Only the width changes, so the row reflows when the selected mark grows.
            params.width = selected ? itemSelectedWidth : itemNormalWidth;
            mark.setLayoutParams(params);
        }
    }
}

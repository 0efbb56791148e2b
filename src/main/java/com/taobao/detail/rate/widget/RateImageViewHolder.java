/*
 * Wraps an inflated cell whose TUrlImageView has the id rate_grid_pic. It loads the element's URL
 * into that view, reports clicks together with the cell's position, and gives display type 2, a
 * grid cell.
 */
package com.taobao.detail.rate.widget;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Picture cell of the review media grid: shows the element's "path".
 */
public class RateImageViewHolder extends MediaItemHolder {
    private final View itemView;
    private final TUrlImageView image;

    public RateImageViewHolder(View itemView) {
        this.itemView = itemView;
        image = (TUrlImageView) itemView.findViewById(R.id.rate_grid_pic);
    }

    @Override
    public void bindData(JSONObject data) {
        // A null element leaves the previous picture showing.
        if (data != null) {
            image.setImageUrl(data.getString("path"));
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setClickCallback(final ItemClickListener callback, final int position) {
        // Replaces any earlier listener, so rebinding a reused cell updates its position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getDisplayType() {
        return 2;
    }

    @Override
    public void release() {
        // Drops the shown picture from the view.
        image.setImageDrawable(null);
    }
}

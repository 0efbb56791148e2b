/*
 * Builds the media holder for a rate item by type: 1 gives an image holder, 2 gives a video
 * holder, and any other type returns null, which callers must handle. The four-argument overload
 * fixes the video display type at 1.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.view.View;

public class RateWidgetFactory {

    public static MediaItemHolder create(Context context, View itemView, int type,
                                         com.taobao.mosaic.feeds.viewcontroller.BaseViewController listController, int displayType) {
        MediaItemHolder viewHolder = null;
        switch (type) {
            case 1:
                viewHolder = new RateImageViewHolder(itemView);
                break;
            case 2:
                viewHolder = new RateVideoViewHolder(context, itemView, listController, displayType);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    public static MediaItemHolder create(Context context, View itemView, int type,
                                         com.taobao.mosaic.feeds.viewcontroller.BaseViewController listController) {
        MediaItemHolder viewHolder = null;
        switch (type) {
            case 1:
                viewHolder = new RateImageViewHolder(itemView);
                break;
            case 2:
                // Display type 1 selects the fixed 180dp cover width in RateVideoViewHolder.
                viewHolder = new RateVideoViewHolder(context, itemView, listController, 1);
                break;
            default:
                break;
        }
        return viewHolder;
    }
}

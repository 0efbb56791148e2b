/*
 * Subclasses FeedsAdapter only to expose the inherited data list through getData. Both
 * constructors pass straight through.
 */
package com.taobao.detail.rate.view.adapter;

import android.content.Context;

import com.taobao.mosaic.feeds.FeedsAdapter;
import com.taobao.mosaic.feeds.viewcontroller.FeedsViewControler;

import java.util.List;

public class RateFeedsAdapter extends FeedsAdapter {
    public RateFeedsAdapter(FeedsViewControler controler) {
        super(controler);
    }

    public RateFeedsAdapter(Context context) {
        super(context);
    }

    public List getData() {
        return data;
    }
}

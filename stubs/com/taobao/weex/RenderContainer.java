/*
 * Stand-in for the Weex render container: the FrameLayout a page's views are put in.
 */
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {
    public RenderContainer(Context context) {
        super(context);
    }
}

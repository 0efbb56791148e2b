/*
 * Stand-in for DinamicX's DXRootView: the view a rendered template lives in. Its only child is the
 * root node's view; getFlattenWidgetNode gives that node, from which user ids are looked up.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXRootView extends FrameLayout {
    DXWidgetNode widgetNode;

    public DXRootView(Context context) {
        super(context);
    }

    public DXWidgetNode getFlattenWidgetNode() {
        return widgetNode;
    }
}

/*
 * Stand-in for DinamicX's frame-layout node (obfuscated name g): a container whose view is a
 * FrameLayout holding its children's views.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class g extends DXWidgetNode {
    @Override
    public DXWidgetNode build(Object tag) {
        return new g();
    }

    @Override
    public View onCreateView(Context context) {
        return new FrameLayout(context);
    }
}

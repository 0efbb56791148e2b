/*
 * Stand-in for DinamicX's runtime context (DXRuntimeContext, obfuscated name u): what a widget
 * node and the expression functions evaluated for it know about the current render.
 */
package com.taobao.android.dinamicx;

import android.view.View;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class u {
    private final DXWidgetNode node;

    public u(DXWidgetNode node) {
        this.node = node;
    }

    /** The widget node this context belongs to. */
    public DXWidgetNode c() {
        return node;
    }

    /** The node's native view, or null before it is rendered. */
    public View q() {
        return node.getWRView().get();
    }
}

/*
 * Stand-in for the data a Weex component is created from: its attributes.
 */
package com.taobao.weex.ui.action;

import com.taobao.weex.dom.WXAttr;

public class BasicComponentData {
    private final WXAttr mAttrs = new WXAttr();

    public WXAttr getAttrs() {
        return mAttrs;
    }
}

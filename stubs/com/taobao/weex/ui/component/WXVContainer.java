/*
 * Stand-in for a Weex container component (one that holds child components).
 */
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.l;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    public WXVContainer(l instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }
}

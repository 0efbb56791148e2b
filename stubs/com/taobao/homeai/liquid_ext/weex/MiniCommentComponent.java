/*
 * Stand-in for the Weex "minicomment" component: a one-line comment box showing the page's
 * placeholder attribute as its hint.
 */
package com.taobao.homeai.liquid_ext.weex;

import android.content.Context;
import android.widget.EditText;

import com.taobao.weex.l;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class MiniCommentComponent extends WXComponent<EditText> {

    public MiniCommentComponent(l instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    @Override
    protected EditText initComponentHostView(Context context) {
        EditText box = new EditText(context);
        box.setSingleLine(true);
        return box;
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        getHostView().setHint(placeholder);
    }
}
